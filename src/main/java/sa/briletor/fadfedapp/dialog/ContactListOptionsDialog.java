/*
 * Popup of actions for one contact, identified by a udid. Callers set the udid and an
 * OptionsListner before the dialog is shown, because onCreate reads the udid from
 * DatabaseRepository to label the delete button and to decide whether "open profile" is offered.
 * Taps on open profile and delete are passed to the listener without closing the dialog; only
 * cancel dismisses it here.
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
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.model.ContactData;

public class ContactListOptionsDialog extends Dialog implements View.OnClickListener {

    private TextView deleteButton,closeButton,openProfile;

    /**
     * Key used in onCreate to look up the contact, so it must be set before the dialog is created.
     */
    private String udid;

    private OptionsListner listner;

    private DatabaseRepository databaseRepo;

    public ContactListOptionsDialog(@NonNull Context context) {
        super(context);
    }

    public ContactListOptionsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ContactListOptionsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    /**
     * The open and delete branches call the listener directly, so setOptionsListner must have been
     * called before those buttons can be tapped.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.openProfile:
                listner.onOpenProfile();
                break;
            case R.id.deleteProfile:
                listner.onDelete();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_contact_options);

        closeButton = findViewById(R.id.cancel);
        openProfile = findViewById(R.id.openProfile);
        deleteButton = findViewById(R.id.deleteProfile);

        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        openProfile.setOnClickListener(this);

        // Repository lookups happen here rather than in a constructor, so the udid set after
        // construction is the one used.
        databaseRepo  = DatabaseRepository.getInstance();

        ContactData contactData = databaseRepo.getUserDataByUdid(udid);
        // The stored name is shown only when it has at least one non-whitespace character; a
        // missing record, a null name or a name like "  " falls back to the generic delete text.
        if(contactData!=null && contactData.getUserName()!=null && contactData.getUserName().trim().length()>0){
            String userName = databaseRepo.getUserDataByUdid(udid).getUserName();
            // The Unicode right-to-left embedding character U+202B keeps the title and the user
            // name in right-to-left order.
            deleteButton.setText(getContext().getResources().getString(R.string.profile_title)+"\u202b "+userName);
        }else{
            deleteButton.setText(getContext().getResources().getString(R.string.delete_user));
        }

        // Open profile stays visible only for a stored record whose type is
        // ContactData.TYPE_CONTACT; any other type, or no record, hides it.
        if(contactData==null || contactData.getContactType()!=ContactData.TYPE_CONTACT){
            openProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the open and delete taps; the dialog does not dismiss itself on either, so the
     * listener decides what happens next.
     */
    public void setOptionsListner(OptionsListner listner){
        this.listner = listner;
    }


    public interface OptionsListner{
        void onDelete();
        void onOpenProfile();
    }
}
