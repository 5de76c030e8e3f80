/*
 * Confirmation popup with a delete button and a cancel button. Cancel closes the dialog, while
 * delete only reports the tap to the DeleteListner, which then decides whether to dismiss.
 */
package sa.briletor.fadfedapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import sa.briletor.fadfedapp.R;

public class DeleteConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView deleteButton,closeButton;
    private DeleteListner listner;

    public DeleteConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public DeleteConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DeleteConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // With no listener set, a delete tap does nothing and the dialog stays open.
            case R.id.delete:
                if(listner!=null) {
                    listner.onDeleteClicked();
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature request is made before setContentView, which is the order Android
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_popup);

        closeButton = findViewById(R.id.cancel);
        deleteButton = findViewById(R.id.delete);

        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Can be called before or after the dialog is shown, because onClick reads the field at tap
     * time.
     */
    public void setDeleteListner(DeleteListner listner){
        this.listner = listner;
    }

    public interface DeleteListner{
        void onDeleteClicked();
    }
}
