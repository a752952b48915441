// Stand-in for the support library's DialogFragment: only the members this app calls.
package android.support.v4.app;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment shown in a Dialog. The dialog exists before onCreateView, gets the fragment's view
 * as its content and is shown after onActivityCreated. Dismissing the dialog removes the fragment
 * (and its back-stack entry); removing the fragment dismisses the dialog.
 */
public class DialogFragment extends Fragment {
    private Dialog dialog;

    public Dialog getDialog() {
        return dialog;
    }

    /** Adds this fragment with the tag (no container) and commits the transaction. */
    public int show(FragmentTransaction transaction, String tag) {
        return transaction.add(0, this, tag).commit();
    }

    @Override
    View performCreateView(LayoutInflater inflater, ViewGroup container) {
        dialog = new Dialog(getActivity());
        dialog.setOnDismissListener(d -> {
            if (d == dialog && getActivity() != null) {
                getActivity().getSupportFragmentManager().removeDismissed(this);
            }
        });
        View view = super.performCreateView(LayoutInflater.from(dialog.getContext()), null);
        if (view != null) {
            dialog.setContentView(view);
        }
        return view;
    }

    @Override
    void performActivityCreated() {
        super.performActivityCreated();
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    void performDestroyView() {
        Dialog shown = dialog;
        dialog = null;
        if (shown != null) {
            shown.dismiss();
        }
    }
}
