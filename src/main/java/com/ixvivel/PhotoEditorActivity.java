/*
 * Hosts a photo editor for one image whose path comes from the starting intent, and returns the
 * edited result to the caller. Text, emoji, image and brush edits go to a shared PhotoEditorSDK,
 * which calls back into this activity to show or hide the undo controls and to reopen the text
 * editor. Brush drawing takes place in a BrushViewFragment that is created on entering drawing
 * mode and dropped on leaving it. Its finished bitmap is added to the SDK as an image. Saving
 * stores the composed image through the SDK and finishes with RESULT_OK, carrying the saved path
 * and an optional timer value; back and close finish with RESULT_CANCELED.
 */
package com.ixvivel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvivel.photo_editor_sdk.BrushDrawingView;
import com.ixvivel.photo_editor_sdk.OnPhotoEditorSDKListener;
import com.ixvivel.photo_editor_sdk.PhotoEditorSDK;
import com.ixvivel.photo_editor_sdk.ViewType;
import com.ixvivel.widget.SlidingUpPanelLayout;
import com.shawnlin.numberpicker.NumberPicker;
import com.skydoves.colorpickerpreference.ColorEnvelope;
import com.skydoves.colorpickerpreference.ColorListener;
import com.skydoves.colorpickerpreference.ColorPickerView;
import com.viewpagerindicator.PageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sa.briletor.fadfedapp.R;

public class PhotoEditorActivity extends AppCompatActivity implements View.OnClickListener, OnPhotoEditorSDKListener, ColorListener {

    /**
     * Extra key for the name shown in the receiverName view; if the extra is absent, "Unknown" is
     * shown instead.
     */
    public static String RECEIVER_NAME_KEY = "receiverNameKey";
    private BrushDrawingView brushDrawingView;
    private RecyclerView drawingViewColorPickerRecyclerView;
    private RelativeLayout parentImageRelativeLayout;
    /**
     * Built in onCreate over the parent layout, the image view, the delete area and the brush
     * view. Every add, undo, clear, erase, brush colour and save action goes through this one
     * instance.
     */
    private PhotoEditorSDK photoEditorSDK;
    private EditText addTextEditText;
    private ImageView photoEditImageView, doneDrawingTextView;
    private TextView eraseDrawingTextView;
    private TextView undoTextView;
    private TextView undoTextTextView;
    private SlidingUpPanelLayout mLayout;
    /**
     * Palette shared by the text popup's adapter and the drawing-mode adapter, so both read and
     * mark the same list; getColorCode scans it for the current selection.
     */
    private ArrayList<ColorPickerAdapter.ColorModel> colorPickerColors;
    /**
     * Holds whichever adapter was built last: the text popup's or the drawing mode's.
     * onColorSelected reports the chosen colour only to that one.
     */
    private ColorPickerAdapter colorPickerAdapter;
    /**
     * Accumulated rotation of the displayed image in degrees. It is changed only by rotate, in
     * steps of plus or minus 90, and is never wrapped to 0..359.
     */
    private float rotationDegree = 0;
    private View topShadow;
    private RelativeLayout topShadowRelativeLayout;
    private View bottomShadow;
    private RelativeLayout bottomShadowRelativeLayout;
    private Typeface emojiFont;
    /**
     * Non-null only while drawing mode has been entered and not yet left;
     * updateBrushDrawingView(false) sets it back to null, so each drawing session gets a new
     * fragment.
     */
    private BrushViewFragment brushViewFragment;
    private final String TAG = "PhotoEditorActivity";
    private ImageView undoIcon;
    /**
     * Tracks whether the emoji panel is shown, so back or the emoji button closes the panel
     * instead of leaving the screen.
     */
    private boolean isEmojiScreenVisible;
    /**
     * Colour for new or edited text as an ARGB int. -1 is the initial value; when existing text is
     * loaded into the popup, -1 is replaced by the white colour resource.
     */
    private int colorCodeTextView = -1;
    private String selectedImagePath;
    /**
     * Position chosen on the number picker, from 1 to timerData.length, or 0 when no timer is set.
     * It indexes timerData as duration - 1.
     */
    private int duration = 0;
    /**
     * Sixteen labels, one for each entry of timerData and in the same order.
     */
    String[] timerDataArabic = {"\u0644\u0644\u0623\u0628\u062f", "\u062b\u0627\u0646\u064a\u0629",
            "\u062b\u0627\u0646\u064a\u062a\u064a\u0646", "\u0663 \u062b\u0648\u0627\u0646",
            "\u0664 \u062b\u0648\u0627\u0646", "\u0665 \u062b\u0648\u0627\u0646", "\u0666 \u062b\u0648\u0627\u0646",
            "\u0667 \u062b\u0648\u0627\u0646", "\u0668 \u062b\u0648\u0627\u0646", "\u0669 \u062b\u0648\u0627\u0646",
            "\u0661\u0660 \u062b\u0648\u0627\u0646", "\u0661\u0665 \u062b\u0627\u0646\u064a\u0629",
            "\u0662\u0660 \u062b\u0627\u0646\u064a\u0629", "\u0662\u0665 \u062b\u0627\u0646\u064a\u0629",
            "\u0663\u0660 \u062b\u0627\u0646\u064a\u0629", "\u062f\u0642\u064a\u0642\u0629"};
    /**
     * Labels shown by the number picker. Picker value v shows timerData[v - 1]; for example, value
     * 12 shows "15s".
     */
    String[] timerData = {"0s", "1s", "2s", "3s", "4s", "5s", "6s", "7s", "8s", "9s", "10s", "15s", "20s", "25s", "30s", "60s"};


    /**
     * Count of finished strokes on brushDrawingView that undoViews may still step back through;
     * the undo icon is hidden when it reaches 0.
     */
    private int undoCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor_new);

        // The starting intent must carry extras, because getExtras() is dereferenced with no null
        // check. The path is reused by Glide, the crop fragment and the brush fragment.
        selectedImagePath = getIntent().getExtras().getString("selectedImagePath");
        if (getIntent().getExtras().getString(RECEIVER_NAME_KEY) != null) {
            ((TextView) findViewById(R.id.receiverName)).setText(getIntent().getExtras().getString(RECEIVER_NAME_KEY));
        } else
            ((TextView) findViewById(R.id.receiverName)).setText("Unknown");
        Log.i(TAG, selectedImagePath + " << ");
        // The icon and emoji fonts are loaded only on API 21 and above. Below that, both stay
        // null: the icon labels keep their default typeface, and addEmoji adds nothing.
        Typeface arIconsTypeface = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            arIconsTypeface = Typeface.createFromAsset(getAssets(), "fonts/eventtusicons.ttf");
            emojiFont = Typeface.createFromAsset(getAssets(), "fonts/emojioneandroid.ttf");
        }

        brushDrawingView = findViewById(R.id.drawing_view_new);
        drawingViewColorPickerRecyclerView = findViewById(R.id.drawing_view_color_picker_recycler_view);
        parentImageRelativeLayout = findViewById(R.id.parent_image_rl_new);
        undoIcon = findViewById(R.id.undoIcon);
        // This icon undoes inside the brush fragment, unlike the undo text views, which undo
        // through the SDK via undoViews.
        undoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: UndoView");
                if (brushViewFragment != null) {
                    brushViewFragment.undo();
                }
            }
        });
        TextView closeTextView = findViewById(R.id.close_tv);
        ImageView addTextIcon = findViewById(R.id.addText);
        ImageView addPencilIcon = findViewById(R.id.add_pencil_tv_new);
        RelativeLayout deleteLayout = findViewById(R.id.delete_rl);
        TextView deleteTextView = findViewById(R.id.delete_tv);
        ImageView addImageEmojiView = findViewById(R.id.add_image_emoji_tv_new);
        TextView saveTextView = findViewById(R.id.save_tv);
        TextView saveTextTextView = findViewById(R.id.save_text_tv);
        undoTextView = findViewById(R.id.undo_tv);
        undoTextTextView = findViewById(R.id.undo_text_tv);

        doneDrawingTextView = findViewById(R.id.done_drawing_tv);
        eraseDrawingTextView = findViewById(R.id.erase_drawing_tv);
        TextView clearAllTextView = findViewById(R.id.clear_all_tv);
        TextView clearAllTextTextView = findViewById(R.id.clear_all_text_tv);
        TextView nextScreenTextView = findViewById(R.id.go_to_next_screen_tv);
        photoEditImageView = findViewById(R.id.editImageView);
        mLayout = findViewById(R.id.sliding_layout);
        topShadow = findViewById(R.id.top_shadow);
        topShadowRelativeLayout = findViewById(R.id.top_parent_rl);
        bottomShadow = findViewById(R.id.bottom_shadow);
        bottomShadowRelativeLayout = findViewById(R.id.bottom_parent_rl);

        // Tapping the palette overlay or its card closes it.
        findViewById(R.id.colorPalette).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.colorPalette).setVisibility(View.GONE);
            }

        });

        findViewById(R.id.colorPaletteCardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.colorPalette).setVisibility(View.GONE);
            }

        });

        final ViewPager viewPager = findViewById(R.id.image_emoji_view_pager);
        final PageIndicator itemPageIndicator = findViewById(R.id.image_emoji_indicator);
        ColorPickerView colorPickerView = findViewById(R.id.colorPickerView);
        colorPickerView.setColorListener(this);

        // Glide loads the file asynchronously, so the image view may still be empty when the SDK
        // is built below.
        Glide.with(this).load(selectedImagePath).into(photoEditImageView);

        if (arIconsTypeface != null) {
            closeTextView.setTypeface(arIconsTypeface);
            saveTextView.setTypeface(arIconsTypeface);
            undoTextView.setTypeface(arIconsTypeface);
            clearAllTextView.setTypeface(arIconsTypeface);
            nextScreenTextView.setTypeface(arIconsTypeface);
            deleteTextView.setTypeface(arIconsTypeface);
        }

        // The pager holds a single EmojiFragment, so only position 0 exists.
        final List<Fragment> fragmentsList = new ArrayList<>();
        fragmentsList.add(new EmojiFragment());

        PreviewSlidePagerAdapter pagerAdapter = new PreviewSlidePagerAdapter(getSupportFragmentManager(), fragmentsList);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side alive, so page fragments are not torn down while
        // they are swiped.
        viewPager.setOffscreenPageLimit(5);

        itemPageIndicator.setViewPager(viewPager);

        // The SDK needs the parent layout that it adds views into and exports, the base image
        // view, the drop area used to delete dragged views, and the brush view.
        photoEditorSDK = new PhotoEditorSDK.PhotoEditorSDKBuilder(this)
                .parentView(parentImageRelativeLayout) // add parent image view
                .childView(photoEditImageView) // add the desired image view
                .deleteView(deleteLayout)
                .brushDrawingView(brushDrawingView) // add the brush drawing view
                .buildPhotoEditorSDK(); // build photo editor sdk
        photoEditorSDK.setOnPhotoEditorSDKListener(this);

        // Separate listener for the brush view. Only its stop callback has an effect: each
        // finished stroke shows the undo icon and adds one to undoCount for undoViews.
        brushDrawingView.setOnPhotoEditorSDKListener(new OnPhotoEditorSDKListener() {
            @Override
            public void onEditTextChangeListener(int viewId, String text, int colorCode) {
                Log.i(TAG, "onEditTextChangeListener");
            }

            @Override
            public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
                Log.i(TAG, "onAddViewListener");
            }

            @Override
            public void onRemoveViewListener(int numberOfAddedViews) {
                Log.i(TAG, "onRemoveViewListener: ");
            }

            @Override
            public void onStartViewChangeListener(ViewType viewType) {
                Log.i(TAG, "onStartViewChangeListener: ");
            }

            @Override
            public void onStopViewChangeListener(ViewType viewType) {
                Log.i(TAG, "onStopViewChangeListener: ");
                undoIcon.setVisibility(View.VISIBLE);
                undoCount++;
            }
        });

        // Points the sliding panel's scroll tracking at the recycler view of the selected page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                if (position == 0)
                    mLayout.setScrollableView(((ImageFragment) fragmentsList.get(position)).imageRecyclerView);
                else if (position == 1)
                    mLayout.setScrollableView(((EmojiFragment) fragmentsList.get(position)).emojiRecyclerView);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });


        // These views share the activity's onClick, which branches on the view id.
        closeTextView.setOnClickListener(this);
        addImageEmojiView.setOnClickListener(this);
        addTextIcon.setOnClickListener(this);
        addPencilIcon.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        saveTextTextView.setOnClickListener(this);
        undoTextView.setOnClickListener(this);
        undoTextTextView.setOnClickListener(this);
        doneDrawingTextView.setOnClickListener(this);
        eraseDrawingTextView.setOnClickListener(this);
        clearAllTextView.setOnClickListener(this);
        clearAllTextTextView.setOnClickListener(this);
        nextScreenTextView.setOnClickListener(this);

        // Leaves drawing mode without calling doneEditing, so the fragment's drawing is not passed
        // to onEditingDone.
        findViewById(R.id.cancelBrushDraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBrushDrawingView(false);
            }
        });

        // The crop fragment lives in the layout and is found by id; it is given the original file
        // path, not the current bitmap, before it refreshes.
        findViewById(R.id.cropImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.cropViewLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomEditorLayout).setVisibility(View.INVISIBLE);
                CropFragment cropFragment = (CropFragment) getSupportFragmentManager().findFragmentById(R.id.cropFragment);
                cropFragment.setImageResource(selectedImagePath);
                cropFragment.refreshView();
            }
        });

        findViewById(R.id.addTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.timerLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomEditorLayout).setVisibility(View.INVISIBLE);
            }
        });

        ((TextView) findViewById(R.id.title)).setText(R.string.secret_image_title_english);

        // Cancel resets the timer to none before refreshing the label, so any value picked before
        // is dropped.
        findViewById(R.id.cancelTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duration = 0;
                checkTimerValue();
                findViewById(R.id.timerLayout).setVisibility(View.GONE);
                findViewById(R.id.bottomEditorLayout).setVisibility(View.VISIBLE);
            }
        });
        // Done keeps whatever duration the picker last reported; if the picker was never moved,
        // duration is still 0 and no timer is set.
        findViewById(R.id.doneTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTimerValue();
                findViewById(R.id.timerLayout).setVisibility(View.GONE);
                findViewById(R.id.bottomEditorLayout).setVisibility(View.VISIBLE);
            }
        });

        // Picker values run from 1 to 16, matching timerData through duration - 1. The listener is
        // the only place duration takes a picker value, so the initial value of 1 is never stored
        // by itself.
        NumberPicker numberPicker = findViewById(R.id.number_picker);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(timerData.length);
        numberPicker.setDisplayedValues(timerData);
        numberPicker.setValue(1);
        numberPicker.setFadingEdgeEnabled(false);
        numberPicker.setScrollerEnabled(true);
        numberPicker.setWrapSelectorWheel(true);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                duration = newVal;
                Log.d(TAG, String.format(Locale.US, "oldVal: %d, newVal: %d", oldVal, newVal));
            }
        });


        // Leaves the screen with RESULT_CANCELED and an empty intent, as onBackPressed does.
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
            }
        });


        colorPickerColors = new ArrayList<>();

        // Palette order feeds both color adapters. The first entry has an empty color string,
        // which getColorCode skips.
        colorPickerColors.add(new ColorPickerAdapter.ColorModel("", false, true));
        colorPickerColors.add(new ColorPickerAdapter.ColorModel("#d13f43", false, false));
        colorPickerColors.add(new ColorPickerAdapter.ColorModel("#dfbe4c", false, false));
        colorPickerColors.add(new ColorPickerAdapter.ColorModel("#6dc06a", false, false));
        colorPickerColors.add(new ColorPickerAdapter.ColorModel("#3571dc", false, false));
        colorPickerColors.add(new ColorPickerAdapter.ColorModel("#eeeeee", true, false));
        // The SDK brush starts white, matching getColorCode's fallback.
        photoEditorSDK.setBrushColor(Color.parseColor("#ffffff"));

    }

    /**
     * Refreshes the timer label and icon from duration. 0 clears the label and shows the white
     * icon. Otherwise the text before the first "s" of timerData[duration - 1] is shown: picker
     * value 12 gives "15s", which gives "15", a blue label and the highlighted icon. Picker value
     * 1 gives "0", which is shown as an empty label with the white icon.
     */
    private void checkTimerValue() {
        RelativeLayout timeImageLayout = findViewById(R.id.addTimer);
        TextView timer = findViewById(R.id.timeValue);
        ImageView clock = findViewById(R.id.addTimerIcon);
        if (duration == 0) {
            timer.setText("");
            timer.setTextColor(Color.parseColor("#ffffff"));
            clock.setImageResource(R.mipmap.ic_timer_white);
        } else {
            String time = timerData[duration - 1].split("s")[0];
            if (time.equals("0")) {
                time = "";
                clock.setImageResource(R.mipmap.ic_timer_white);
            } else {
                timer.setTextColor(Color.parseColor("#0957EB"));
                clock.setImageResource(R.mipmap.ic_timer);
            }
            timer.setText(time);
        }

    }

    /**
     * Treats null, the literal text "null", and blank or whitespace-only text as empty; for
     * example, "  " returns false.
     */
    private boolean stringIsNotEmpty(String string) {
        return string != null && !string.equals("null") && !string.trim().equals("");
    }

    /**
     * Called from the emoji page. With no emoji font, nothing is added, but the panel still closes
     * and the sliding panel still collapses.
     */
    public void addEmoji(String emoji) {
        Log.i(TAG, "addEmoji");
        if (emojiFont != null) {
            photoEditorSDK.addEmoji(emoji, emojiFont);
        }
        findViewById(R.id.emojiFragmentLayout).setVisibility(View.GONE);
        isEmojiScreenVisible = false;
        if (mLayout != null)
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Slides the container up from one full height below its place over 500 ms. fillAfter keeps it
     * at the end position; a height of 0, before layout, means no visible movement.
     */
    public void slideUp(final ViewGroup container) {
        Toast.makeText(this, "animate emoji", Toast.LENGTH_SHORT).show();
        container.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, container.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Toast.makeText(PhotoEditorActivity.this, "animation end swipe up", Toast.LENGTH_SHORT).show();
                container.setVisibility(View.VISIBLE);
            }
        });
        container.startAnimation(animate);
    }

    /**
     * Moves the view down by its height plus 200 pixels over 500 ms, then marks it GONE when the
     * animation ends.
     */
    public void slideDown(final View view) {

        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight() + 200);
        animate.setDuration(500);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Toast.makeText(PhotoEditorActivity.this, "animation end", Toast.LENGTH_SHORT).show();
                view.setVisibility(View.GONE);
            }
        });
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Adds the bitmap as a new SDK view and collapses the sliding panel if it exists.
     */
    public void addImage(final Bitmap bitmap) {
        photoEditorSDK.addImage(bitmap);
        if (mLayout != null)
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void addText(String text, int colorCode) {
        photoEditorSDK.addText(text, colorCode);
    }


    /**
     * Any exception from the SDK is printed and swallowed, so clearing never closes the screen.
     */
    private void clearAllViews() {

        try {
            photoEditorSDK.clearAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the brushDrawingView stop callback increments undoCount. Each undo asks the SDK to undo
     * and lowers undoCount while it is above 0; at 0 the undo icon is hidden.
     */
    private void undoViews() {
        // An SDK exception is logged, and the count and icon are still updated after it.
        Log.i(TAG, "undoViews: " + undoCount);
        try {
            photoEditorSDK.viewUndo();
            Log.i(TAG, "undoViews: DONE");
        } catch (Exception e) {
            Log.e(TAG, "undoViews: Exception");
            e.printStackTrace();
        }
        if (undoCount > 0) {
            undoCount--;
        }
        if (undoCount == 0) {
            undoIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the SDK brush to eraser mode.
     */
    private void eraseDrawing() {
        photoEditorSDK.brushEraser();
    }



    /**
     * Opens a full-screen popup for entering text. A viewId above 0 edits that existing TextView
     * in place, while any other id, such as the -1 from the add-text button, creates new text
     * through the SDK. The colour is kept in the colorCodeTextView field, so the palette, the
     * colour picker wheel and the done button all read and write the same value.
     */
    private void openAddTextPopupWindow(final int viewId, String text, final int colorCodeTextView) {
        Log.e(TAG, "openAddTextPopupWindow: " + text + " : " + colorCodeTextView);
        this.colorCodeTextView = colorCodeTextView;
        LayoutInflater layoutInflater;
        View popUpView;
        final PopupWindow pop;
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popUpView = layoutInflater.inflate(R.layout.add_text_popup_window, null);
        addTextEditText = popUpView.findViewById(R.id.add_text_edit_text);
        ImageView doneImageView = popUpView.findViewById(R.id.done_iv);
        ImageView cancelImageView = popUpView.findViewById(R.id.cancel_iv);

        RelativeLayout editTextLayout = popUpView.findViewById(R.id.editTextLayout);

        final RelativeLayout colorPalette = popUpView.findViewById(R.id.colorPalette);
        ColorPickerView colorPickerView = popUpView.findViewById(R.id.colorPickerView);
        // The wheel reports to onColorSelected, which also updates addTextEditText, the brush
        // colour and colorCodeTextView.
        colorPickerView.setColorListener(this);
        addTextEditText.setTextColor(colorCodeTextView);

        colorPalette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }

        });

        RecyclerView addTextColorPickerRecyclerView = popUpView.findViewById(R.id.add_text_color_picker_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        addTextColorPickerRecyclerView.setLayoutManager(layoutManager);
        addTextColorPickerRecyclerView.setHasFixedSize(true);
        // Replacing the shared adapter field makes onColorSelected mark chosen colours in this
        // popup's palette.
        colorPickerAdapter = new ColorPickerAdapter(this, colorPickerColors);
        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                addTextEditText.setTextColor(colorCode);
                PhotoEditorActivity.this.colorCodeTextView = colorCode;
            }

            @Override
            public void onOpenColorChooserDialog() {
                if (colorPalette.getVisibility() == View.VISIBLE)
                    colorPalette.setVisibility(View.GONE);
                else
                    colorPalette.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideColorChooserDialog() {
                colorPalette.setVisibility(View.GONE);
            }
        });
        addTextColorPickerRecyclerView.setAdapter(colorPickerAdapter);
        // Existing text is loaded only when it is non-empty. An unset colour of -1 is shown as the
        // white resource instead, but the field keeps -1 until a colour is picked.
        if (stringIsNotEmpty(text)) {
            addTextEditText.setText(text);
            addTextEditText.setTextColor(colorCodeTextView == -1 ? getResources().getColor(R.color.white)
                    : colorCodeTextView);
        }

        pop = new PopupWindow(this);
        pop.setContentView(popUpView);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(null);
        // A focusable popup at full size takes input away from the activity until it is dismissed.
        // The soft keyboard is forced open right after.
        pop.showAtLocation(popUpView, Gravity.TOP, 0, 0);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                pop.dismiss();
            }
        });
        // Done applies the text and colour, then hides the keyboard before dismissing. The same
        // path runs for taps outside the edit box.
        doneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Existing text views are looked up in the activity's hierarchy by the id the SDK
                // reported.
                if (viewId > 0) {
                    ((TextView) findViewById(viewId)).setText(addTextEditText.getText().toString());
                    ((TextView) findViewById(viewId)).setTextColor(
                            PhotoEditorActivity.this.colorCodeTextView);
                } else {
                    addText(addTextEditText.getText().toString(), PhotoEditorActivity.this.colorCodeTextView);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                pop.dismiss();
            }
        });
        // Tapping around the edit box applies the text the same way as the done button.
        editTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneImageView.performClick();
            }
        });
    }

    /**
     * Shows or hides the top and bottom bars and their shadows together.
     */
    private void updateView(int visibility) {
        topShadow.setVisibility(visibility);
        topShadowRelativeLayout.setVisibility(visibility);
        bottomShadow.setVisibility(visibility);
        bottomShadowRelativeLayout.setVisibility(visibility);
    }

    /**
     * Enters drawing mode when brushDrawingMode is true and leaves it otherwise. The fragment is
     * created at most once per session, seeded with the current palette colour and the image path,
     * and attached under brushViewlayout. Leaving pops the fragment and sets the field to null, so
     * the next entry builds a new fragment.
     */
    private void updateBrushDrawingView(boolean brushDrawingMode) {
        if (brushViewFragment == null) {
            brushViewFragment = BrushViewFragment.newInstance();
            brushViewFragment.setDrawListner(new BrushViewFragment.BrushDrawViewListner() {
                @Override
                public void onDrawingStarted() {
                    undoIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEditingDone(Bitmap image) {
                    // The fragment's finished drawing is added as an image view in the SDK, on top
                    // of the base image.
                    photoEditorSDK.addImage(image);
                }
            });

            if (brushViewFragment != null)
                brushViewFragment.setDrawColor(getColorCode());
            if (brushViewFragment != null)
                brushViewFragment.setImagePath(selectedImagePath);
        }

        if (brushDrawingMode) {


            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), brushViewFragment, R.id.brushViewlayout);
            updateView(View.GONE);
            findViewById(R.id.brushViewlayout).setVisibility(View.VISIBLE);
            drawingViewColorPickerRecyclerView.setVisibility(View.VISIBLE);
            doneDrawingTextView.setVisibility(View.VISIBLE);
            eraseDrawingTextView.setVisibility(View.VISIBLE);
            findViewById(R.id.brushColorEditLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.bottomEditorLayout).setVisibility(View.INVISIBLE);

            // A new adapter is built on each entry, replacing the shared field, so onColorSelected
            // marks colours in this palette while drawing.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
            layoutManager.setStackFromEnd(true);
            drawingViewColorPickerRecyclerView.setLayoutManager(layoutManager);
            drawingViewColorPickerRecyclerView.setHasFixedSize(true);
            colorPickerAdapter = new ColorPickerAdapter(this, colorPickerColors);
            colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
                @Override
                public void onColorPickerClickListener(int colorCode) {
                    // A palette tap sets both the SDK brush colour and the fragment's drawing
                    // colour so they stay the same.
                    photoEditorSDK.setBrushColor(colorCode);
                    if (brushViewFragment != null)
                        brushViewFragment.setDrawColor(colorCode);
                }

                @Override
                public void onOpenColorChooserDialog() {
                    showColorPalette(true);
                }

                @Override
                public void hideColorChooserDialog() {
                    showColorPalette(false);
                }
            });
            drawingViewColorPickerRecyclerView.setAdapter(colorPickerAdapter);

        } else {
            undoIcon.setVisibility(View.GONE);
            updateView(View.VISIBLE);
            // The fragment must be popped before the field is set to null, since the pop uses that
            // reference.
            ActivityUtils.popTopFragment(brushViewFragment, getSupportFragmentManager());
            brushViewFragment = null;
            drawingViewColorPickerRecyclerView.setVisibility(View.GONE);
            doneDrawingTextView.setVisibility(View.GONE);
            eraseDrawingTextView.setVisibility(View.GONE);
            findViewById(R.id.brushColorEditLayout).setVisibility(View.GONE);
            showColorPalette(false);
            findViewById(R.id.bottomEditorLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.brushViewlayout).setVisibility(View.GONE);

        }
    }

    private void showColorPalette(boolean show) {
        findViewById(R.id.colorPalette).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Layout click handler with the same effect as the save buttons.
     */
    public void saveAndSend(View view) {
        returnBackWithSavedImage();
    }

    /**
     * Hides the bars and resizes the parent to wrap its content before the SDK saves it, then
     * finishes with RESULT_OK.
     */
    private void returnBackWithSavedImage() {
        updateView(View.GONE);
        ViewGroup.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        parentImageRelativeLayout.setLayoutParams(params);
        Intent intent = new Intent();
        // The name is built from the date and time in ASCII digits down to the second, for example
        // IMG_ followed by 8 date digits, "_", 6 time digits and ".jpg". Two saves in the same
        // second get the same name.
        String imageName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        // The "imagePath" extra is whatever saveImage returns for this folder and file name.
        intent.putExtra("imagePath", photoEditorSDK.saveImage("Fadfed/Images/Sent", imageName));
        // The "imageDuration" extra is the picker position, not seconds: for example, "15s" is
        // sent as 12. It is omitted when no timer is set.
        if (duration != 0) {
            intent.putExtra("imageDuration", duration);
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // The first back press closes an open emoji panel; only when the panel is closed does back
        // cancel the screen.
        if (isEmojiScreenVisible) {
            isEmojiScreenVisible = false;
            findViewById(R.id.emojiFragmentLayout).setVisibility(View.GONE);
        } else {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id: close goes through onBackPressed, and all three save buttons,
        // including go_to_next_screen_tv, end in returnBackWithSavedImage.
        if (view.getId() == R.id.close_tv) {
            onBackPressed();
        } else if (view.getId() == R.id.add_image_emoji_tv_new) {
            if (isEmojiScreenVisible) {
                isEmojiScreenVisible = false;
                findViewById(R.id.emojiFragmentLayout).setVisibility(View.GONE);
            } else {
                isEmojiScreenVisible = true;
                findViewById(R.id.emojiFragmentLayout).setVisibility(View.VISIBLE);
            }

        } else if (view.getId() == R.id.addText) {
            // -1 as the view id makes the popup add new text instead of editing existing text.
            openAddTextPopupWindow(-1, "", getColorCode());
        } else if (view.getId() == R.id.add_pencil_tv_new) {
            updateBrushDrawingView(true);
        } else if (view.getId() == R.id.done_drawing_tv) {
            // doneEditing must run while brushViewFragment is still set; the
            // updateBrushDrawingView(false) call after it pops the fragment and sets the field to
            // null.
            if (brushViewFragment != null)
                brushViewFragment.doneEditing();
            updateBrushDrawingView(false);
        } else if (view.getId() == R.id.save_tv || view.getId() == R.id.save_text_tv) {
            returnBackWithSavedImage();
        } else if (view.getId() == R.id.clear_all_tv || view.getId() == R.id.clear_all_text_tv) {
            clearAllViews();
        } else if (view.getId() == R.id.undo_text_tv || view.getId() == R.id.undo_tv) {
            undoViews();
        } else if (view.getId() == R.id.erase_drawing_tv) {
            eraseDrawing();
        } else if (view.getId() == R.id.go_to_next_screen_tv) {
            returnBackWithSavedImage();
        }
    }

    /**
     * Returns the colour of the first palette entry that is selected and has a non-empty colour
     * string, parsed as ARGB. If there is none, it returns opaque white.
     */
    private int getColorCode() {
        for (int i = 0; i < colorPickerColors.size(); i++) {
            ColorPickerAdapter.ColorModel model = colorPickerColors.get(i);
            if (model.isSelected && model.color.length() > 0) {
                return Color.parseColor(model.color);
            }
        }
        return Color.parseColor("#ffffff");
    }

    /**
     * Text that contains emoji is never reopened in the text popup, so emoji views cannot be
     * edited as text.
     */
    @Override
    public void onEditTextChangeListener(final int viewId, final String text, final int colorCode) {
        if (!EmojiUtils.containsEmoji(text)) {
            openAddTextPopupWindow(viewId, text, colorCode);
        }
    }

    /**
     * The undo buttons appear as soon as the SDK reports at least one added view; the switch only
     * logs the view type.
     */
    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        if (numberOfAddedViews > 0) {
            undoTextView.setVisibility(View.VISIBLE);
            undoTextTextView.setVisibility(View.VISIBLE);
        }
        switch (viewType) {
            case BRUSH_DRAWING:
                Log.i("BRUSH_DRAWING", "onAddViewListener");
                break;
            case EMOJI:
                Log.i("EMOJI", "onAddViewListener");
                break;
            case IMAGE:
                Log.i("IMAGE", "onAddViewListener");
                break;
            case TEXT:
                Log.i("TEXT", "onAddViewListener");
                break;
        }
    }

    /**
     * The undo buttons are hidden once the SDK reports that no added views remain.
     */
    @Override
    public void onRemoveViewListener(int numberOfAddedViews) {
        Log.i(TAG, "onRemoveViewListener");
        if (numberOfAddedViews == 0) {
            undoTextView.setVisibility(View.GONE);
            undoTextTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        switch (viewType) {
            case BRUSH_DRAWING:
                Log.i("BRUSH_DRAWING", "onStartViewChangeListener");
                break;
            case EMOJI:
                Log.i("EMOJI", "onStartViewChangeListener");
                break;
            case IMAGE:
                Log.i("IMAGE", "onStartViewChangeListener");
                break;
            case TEXT:
                Log.i("TEXT", "onStartViewChangeListener");
                break;
        }
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        switch (viewType) {
            case BRUSH_DRAWING:
                Log.i("BRUSH_DRAWING", "onStopViewChangeListener");
                break;
            case EMOJI:
                Log.i("EMOJI", "onStopViewChangeListener");
                break;
            case IMAGE:
                Log.i("IMAGE", "onStopViewChangeListener");
                break;
            case TEXT:
                Log.i("TEXT", "onStopViewChangeListener");
                break;
        }
    }

    /**
     * Closes the crop overlay and brings back the bottom editor bar.
     */
    public void closeCropView() {
        findViewById(R.id.cropViewLayout).setVisibility(View.GONE);
        findViewById(R.id.bottomEditorLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Only the displayed image view is replaced; selectedImagePath still points to the original
     * file.
     */
    public void croppingComplete(Bitmap croppedImage) {
        closeCropView();
        photoEditImageView.setImageBitmap(croppedImage);
    }

    public void cropImage(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * A colour value of 0 is ignored. Any other pick updates the text field, the SDK brush, the
     * brush fragment, colorCodeTextView and the current adapter's marked colour.
     */
    @Override
    public void onColorSelected(ColorEnvelope colorEnvelope) {
        if (colorEnvelope.getColor() == 0)
            return;
        Log.i(TAG, "onColorSelected: " + colorEnvelope.getColor());
        if (addTextEditText != null) {
            addTextEditText.setTextColor(colorEnvelope.getColor());
        }
        photoEditorSDK.setBrushColor(colorEnvelope.getColor());
        if (brushViewFragment != null)
            brushViewFragment.setDrawColor(colorEnvelope.getColor());
        colorCodeTextView = colorEnvelope.getColor();
        if (colorPickerAdapter != null) {
            colorPickerAdapter.setChoosenColor(colorEnvelope.getColor());
        }
    }

    public void rotateRight(View view) {
        rotate(true);
    }

    public void rotateLeft(View view) {
        rotate(false);
    }

    /**
     * Animates from the stored angle to 90 degrees past it in either direction, around the view
     * centre, and stores the new angle. For example, starting at 0, right, right, left gives 0→90,
     * 90→180, 180→90. fillAfter keeps the final angle, but only the animation is rotated, not the
     * bitmap.
     */
    private void rotate(boolean right) {
        int degreeVal = 0;
        degreeVal = degreeVal + (right ? (int)rotationDegree+90 : (int)rotationDegree-90);

        RotateAnimation rotate = new RotateAnimation(
                rotationDegree, degreeVal,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotationDegree = degreeVal;
        rotate.setDuration(500);
        rotate.setFillAfter(true);
        photoEditImageView.startAnimation(rotate);
    }

    /**
     * Serves the fixed fragment list to the pager. The count is the list size, and getItem returns
     * null only when no list was given.
     */
    private class PreviewSlidePagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragments;

        PreviewSlidePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            if (mFragments == null)
                return null;

            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
