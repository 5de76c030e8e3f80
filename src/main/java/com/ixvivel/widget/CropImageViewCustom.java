/*
 * Extends the library's crop view so its crop frame can be saved and later put back. saveCropEvent
 * reads the library's private frame rectangle by reflection and copies its edges into cropSize;
 * refreshFrame writes those edges back into the same rectangle and redraws the view. A restore has
 * effect only after a save has stored a non-zero frame.
 */
package com.ixvivel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.isseiaoki.simplecropview.CropImageView;

import java.lang.reflect.Field;

public class CropImageViewCustom extends CropImageView {

    private String TAG = this.getClass().getSimpleName();
    public CropImageViewCustom(Context context) {
        super(context);
        init(context);

    }

    public CropImageViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Saved frame edges in the order left, top, right, bottom; all zero until the first save.
     */
    float[] cropSize = new float[4];
    public void refreshFrame() {
        Log.i(TAG, "refreshFrame()");

        setFrame();

    }

    // Reads the library's private frame rectangle through reflection.
    public RectF getRectFrame() throws NoSuchFieldException, IllegalAccessException {
        Field field;
        // The field is looked up on CropImageView, because getDeclaredField finds only fields
        // declared on that exact class, not inherited ones.
        field = CropImageView.class.getDeclaredField("mFrameRect");
        // Without this, get would throw IllegalAccessException on the private field.
        field.setAccessible(true);
        // This is the library's own RectF object, so changing it changes the stored frame.
        RectF temp = (RectF) field.get(CropImageViewCustom.this);
        return temp;
    }

    public void saveCropEvent() throws NoSuchFieldException, IllegalAccessException {
        RectF temp = getRectFrame();
        // Copying the four floats keeps the saved frame fixed even if that rectangle later
        // changes.
        cropSize[0] = temp.left;
        cropSize[1] = temp.top;
        cropSize[2] = temp.right;
        cropSize[3] = temp.bottom;

        Log.e(TAG, "saveCropEvent: " + temp.left + " : " + temp.top + " : " + temp.right + " : " + temp.bottom);
    }

    // Restores the saved frame, unless nothing has been saved yet.
    private void setFrame() {
        RectF rf;
        Log.i(TAG, "setFrame()");
        // A frame saved exactly as (0, 0, 0, 0) is also treated as unsaved.
        if (!(cropSize[0]==0 && cropSize[1]==0 && cropSize[2]==0 && cropSize[3]==0)) {
            try {
                Log.i(TAG, "setFrame: " + cropSize[0] + " : " + cropSize[1] + " : " + cropSize[2] + " : " + cropSize[3]);
                // With COMPLEX_UNIT_PX the value comes back unchanged, so a saved left of 120f is
                // restored as 120f.
                float float_tmp0 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, cropSize[0], getResources().getDisplayMetrics());
                float float_tmp1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, cropSize[1], getResources().getDisplayMetrics());
                float float_tmp2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, cropSize[2], getResources().getDisplayMetrics());
                float float_tmp3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, cropSize[3], getResources().getDisplayMetrics());
                rf = getRectFrame();
                // The rectangle is updated in place; invalidate then redraws the view.
                rf.set(float_tmp0, float_tmp1, float_tmp2, float_tmp3);
                invalidate();
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "Exception1 " + e);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Exception2 " + e);
                e.printStackTrace();
            }
        }
    }

}
