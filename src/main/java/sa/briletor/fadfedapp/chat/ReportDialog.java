/*
 * Title-less dialog that lists report reasons and hands the chosen label to a registered listener.
 * Callers pass ReportClasses through setReportItems: their names fill the visible list, and the
 * objects are kept in the same order, so a tapped position maps back to its label. Tapping a row
 * reports it and dismisses the dialog, while the cancel view only dismisses it. The list adapter
 * is created in onCreate, so setReportItems needs the dialog to have been created first.
 */
package sa.briletor.fadfedapp.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.adapter.ReportDialogAdapter;
import sa.briletor.fadfedapp.chat.domain.model.ReportClasses;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;

public class ReportDialog extends Dialog implements View.OnClickListener{

    private TextView cancel;
    private Dialog dialog;
    private DialogElementClickListner listner;
    private Context context;
    private ListView reportListView;

    private ReportDialogAdapter adapter;
    /**
     * Index-aligned with reportList: items[i] is the name of reportList[i].
     */
    private ArrayList<String> items = new ArrayList<>();
    private List<ReportClasses> reportList = new ArrayList<>();
    public ReportDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ReportDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected ReportDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);

        setupReportList();

        this.cancel = findViewById(R.id.cancel);
        this.cancel.setOnClickListener(this);
    }

    private void setupReportList() {
        reportListView = findViewById(R.id.listView);
        // The adapter holds the items list itself, so names appended later appear once it is
        // notified.
        adapter = new ReportDialogAdapter(context, items);
        reportListView.setAdapter(adapter);

        reportListView.setOnItemClickListener((parent, view, position, id) -> {
            // With no listener, a tap does nothing and the dialog stays open.
            if (listner != null) {
                // The label comes from the supplied items when any exist and the tapped one is
                // still valid; if the database entry at that position is invalid, null is reported
                // instead.
                if (reportList != null && reportList.size() > 0 && reportList.get(position).isValid()) {
                    listner.onReported(reportList.get(position).label);
                } else {
                    // fall back to the labels stored in the database
                    listner.onReported(DatabaseRepository.getInstance().getReportLabels().get(position).isValid() ?
                            DatabaseRepository.getInstance().getReportLabels().get(position).label
                            : null);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is handled; other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
        }
    }

    void setReportItems(List<ReportClasses> results) {
        // Appends rather than replaces, so calling twice lists entries twice. Both lists grow in
        // the same order, which keeps positions aligned, e.g. results [A, B] put A's name at row 0
        // and B's at row 1.
        this.reportList.addAll(results);

        for (ReportClasses report : results) {
            items.add(report.name);
        }
        adapter.notifyDataSetChanged();
    }

    public void setReportClickListner(DialogElementClickListner listner){
        this.listner = listner;
    }


    public interface DialogElementClickListner{
        void onReported(String reason);
    }
}
