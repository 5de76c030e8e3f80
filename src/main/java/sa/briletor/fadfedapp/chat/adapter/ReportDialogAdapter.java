package sa.briletor.fadfedapp.chat.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import sa.briletor.fadfedapp.R;

/**
 * The report reasons of ReportDialog, one row each. It shares the dialog's list, so names added
 * there show after notifyDataSetChanged.
 */
public class ReportDialogAdapter extends ArrayAdapter<String> {

    public ReportDialogAdapter(@NonNull Context context, ArrayList<String> items) {
        super(context, R.layout.element_report_reason, R.id.reportReasonTv, items);
    }
}
