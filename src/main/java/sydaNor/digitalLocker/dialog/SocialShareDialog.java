/*
 * Shows a list of sharing options and reports which row the user tapped. createSocialShareDialog
 * stores the listener, builds the rows from a string array and a matching icon array in resources,
 * and shows the dialog; onItemClick closes it and passes the row position on. The rows depend on
 * the device: five, or six when a SIM card is present, so positions 0 to 4 always name the same
 * options and 5 appears only with a SIM.
 */
package sydaNor.digitalLocker.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import sydaNor.digitalLocker.R;
import sydaNor.digitalLocker.adapter.SocialShareListAdapter;
import sydaNor.digitalLocker.app.MyApplication;
import sydaNor.digitalLocker.model.SocialShareListItem;
import sydaNor.digitalLocker.utils.Utility;

public class SocialShareDialog implements AdapterView.OnItemClickListener {
    private ArrayList<SocialShareListItem> socialShareOptionList;
    private View dialogSocialShareOption;
    private ListView mSocialshareListview;
    private SocialShareListAdapter mAdapter;
    private AlertDialog socialShareOptionDialog;
    private TypedArray socialShareOptionIcons;
    private String[] socialShareOption;
    /**
     * Set on each createSocialShareDialog call; when null, a tap only closes the dialog.
     */
    private OnSocialShareItemClickListener listener;
    private Context context;
    private Utility utility;

    public SocialShareDialog(Context context) {
        Log.d(getClass().getName(), "constructor called");
        utility = new Utility();
        this.context = context;
    }

    public void createSocialShareDialog(OnSocialShareItemClickListener onSetSingleChoice) {
        this.listener = onSetSingleChoice;
        Log.d(getClass().getName(), "createSocialShareDialog called");
        MyApplication.getInstance().trackEvent(getClass().getName(), "open createSocialShareDialog", "");
        // The dialog has no buttons: it closes by choosing a row or by cancelling, which is only
        // logged.
        socialShareOptionDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.social_share_title)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(getClass().getName(), "onCancel called");
                    }
                }).create();

        dialogSocialShareOption = LayoutInflater.from(context)
                .inflate(R.layout.dialog_social_share, null);
        mSocialshareListview = (ListView) dialogSocialShareOption.findViewById(R.id.list_social_share_option);
        mSocialshareListview.setOnItemClickListener(this);


        // Entry i of the string array pairs with entry i of the icon array; both need at least six
        // entries for the SIM case. getResourceId gives -1 for an entry with no resource.
        socialShareOption = context.getResources().getStringArray(R.array.social_share_dialog_option);
        socialShareOptionIcons  = context.getResources().obtainTypedArray(R.array.social_share_option_icons);


        socialShareOptionList = new ArrayList<>();

        socialShareOptionList.add(new SocialShareListItem(socialShareOption[0] , socialShareOptionIcons.getResourceId(0 , -1)));
        socialShareOptionList.add(new SocialShareListItem(socialShareOption[1] , socialShareOptionIcons.getResourceId(1 , -1)));
        socialShareOptionList.add(new SocialShareListItem(socialShareOption[2] , socialShareOptionIcons.getResourceId(2 , -1)));
        socialShareOptionList.add(new SocialShareListItem(socialShareOption[3] , socialShareOptionIcons.getResourceId(3 , -1)));
        socialShareOptionList.add(new SocialShareListItem(socialShareOption[4] , socialShareOptionIcons.getResourceId(4 , -1)));
        // The last option is only offered when the device has a SIM card.
        if (utility.isSimExists(context)) {
            socialShareOptionList.add(new SocialShareListItem(socialShareOption[5] , socialShareOptionIcons.getResourceId(5 , -1)));
        }
        // The ids were copied out above, so the TypedArray is recycled here and must not be read
        // afterwards.
        socialShareOptionIcons.recycle();


        mAdapter = new SocialShareListAdapter(context, socialShareOptionList);
        mSocialshareListview.setAdapter(mAdapter);
        mSocialshareListview.setOnItemClickListener(this);
        socialShareOptionDialog.setView(dialogSocialShareOption);
        socialShareOptionDialog.show();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        Log.d(getClass().getName(), "setSingleChoiceItems called");
        MyApplication.getInstance().trackEvent(getClass().getName(), "onItemClick createSocialShareDialog", "Position is: " + position);
        // The dialog is dismissed first; the position then passed indexes socialShareOptionList in
        // the order built above.
        socialShareOptionDialog.dismiss();
        if (listener != null)
            listener.onSetSingleChoiceItem(this ,position);
    }


    /**
     * whichOne is the tapped row: 0 to 4, or 5 for the SIM-only option.
     */
    public interface OnSocialShareItemClickListener {
        public void onSetSingleChoiceItem(SocialShareDialog socialShareDialog, int whichOne);
    }
}
