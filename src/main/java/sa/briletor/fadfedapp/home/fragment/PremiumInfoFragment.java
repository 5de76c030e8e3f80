/*
 * Shows the user's premium screen: how long premium has left, a close control and a support email
 * shortcut. onCreateView inflates the layout, binds the three views, wires the click handlers and
 * fills the remaining-time text once, so the text does not refresh while the screen stays open.
 * setNumberOfDaysRemaining compares a stored UTC expiry timestamp with the time from
 * NTPServerClient and picks a string resource by whole days left.
 */
package sa.briletor.fadfedapp.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.util.GeneralUtils;
import sa.briletor.fadfedapp.util.NTPServerClient;

public class PremiumInfoFragment extends Fragment {
    private View root;
    private ImageView closePremiumButton;
    private LinearLayout sendEmailView;
    private TextView numberOfDaysTextView;

    public static PremiumInfoFragment newInstance() {
        Bundle args = new Bundle();

        PremiumInfoFragment fragment = new PremiumInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_premium, container, false);
        closePremiumButton  = root.findViewById(R.id.closePremiumButton);
        sendEmailView = root.findViewById(R.id.sendEmail);
        numberOfDaysTextView = root.findViewById(R.id.numberOfDaysText);
        sendEmailView.setOnClickListener(v -> {
            sendEmail();
        });

        closePremiumButton.setOnClickListener(v -> {
            // Closing goes through the activity's back handling rather than removing the fragment
            // directly.
            getActivity().onBackPressed();
        });


        setNumberOfDaysRemaining();


        return root;
    }


    private void setNumberOfDaysRemaining() {
        String dateString = GeneralUtils.getUserPremiumExpiryTime(getActivity());
        try{
            // Strict parsing of millisecond-precision UTC timestamps. A missing or malformed
            // stored value throws, and the catch then shows two dashes instead of a count.
            DateFormat df =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            df.setLenient(false);
            Date date = df.parse(dateString);
            long premiumExpiryTime = date.getTime();

            // The current time comes from NTPServerClient, not from System.currentTimeMillis.
            long currentTime = NTPServerClient.get().getCurrentTime();

            long diffTime = premiumExpiryTime - currentTime;
            int dayInMilliseconds = 1000 * 60 * 60 * 24;

            // Integer division truncates toward zero. For example, 36 hours left gives 1 and 59
            // hours gives 2, while anything from 24 hours past expiry to 24 hours before it, both
            // ends exclusive, gives 0.
            int days = (int) (diffTime / dayInMilliseconds);

            long hours = diffTime / (1000*60*60);

            String text = "";

            if( days == 0){
                //less than 24 hours
                text = getResources().getString(R.string.info1);
            }else if(days < 2){
                text = getResources().getString(R.string.info2);
            }else if( days == 2){
                text = getResources().getString(R.string.info3);
            }
            else if( days > 2 && days < 11){
                text = days + " " + getResources().getString(R.string.info4);
            }else {
                text = days + " " + getResources().getString(R.string.info5);
            }

            numberOfDaysTextView.setText(text);

        }catch (Exception e){
            numberOfDaysTextView.setText("--");
            e.printStackTrace();
        }
    }

    private void sendEmail(){

        // The chooser lets the user pick which app sends the message, with the recipient and
        // subject already filled in.
        Intent Email = new Intent(Intent.ACTION_SEND);
        Email.setType("plain/text");
        Email.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@mail.example"});
        Email.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        Email.putExtra(Intent.EXTRA_TEXT, "");

        startActivity(Intent.createChooser(Email, "Send mail..."));

    }
}
