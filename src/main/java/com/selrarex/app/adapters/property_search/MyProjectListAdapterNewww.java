/*
 * Binds a list of Property records to rows of a list view. Each row inflates item_property_new and
 * keeps its views in a MyProjectViewHolder stored as the row's tag. The constructor loads the
 * locally shortlisted ids once from DBHelper, and getView uses them to mark rows, fills text,
 * loads the image with Picasso and attaches click handlers for the row. Those handlers dial the
 * owner, save a contact, toggle the shortlist, open a shared share/SMS popup or request an
 * inspection, and several of them send gateway SMS through the App's API helper. Work that belongs
 * to the host goes through the OnItemClick callback: persisting shortlists, asking for the
 * contacts permission, reporting and opening a row.
 */
package com.selrarex.app.adapters.property_search;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyProjectListAdapterNewww extends BaseAdapter {
    /**
     * Menu entries for the ellipsis popup, built from the popup_items_propertys array. An entry's
     * index is the pos that the popup listener switches on, so the array order must match cases 0
     * to 3.
     */
    private ArrayAdapter<CharSequence> typeAdapter;
    Activity activity;

    List<Property> projects;
    /**
     * Host callback. The shortlist and contact-permission handlers check it for null before use;
     * the report and row-open handlers call it directly.
     */
    private OnItemClick onItemClick;

    /**
     * Reassigned on every getView call to the holder of the row being bound. The click handlers
     * use their own view argument and getItem(position) instead of this field.
     */
    private MyProjectViewHolder viewHolder = null;
    /**
     * Set to the row position just before onContactPermissionRequired is called.
     */
    private int permissionRequiredPropertyIndex;
    Context context;
    private App app;
    /**
     * One popup shared by all rows. Each ellipsis click re-anchors it and replaces its item
     * listener, so a tapped entry always acts on the row that was clicked last.
     */
    private ListPopupWindow popupWindow;
    private LayoutInflater layoutInflater;

    /**
     * The activity, not the context argument, supplies the inflater, the popup and the database.
     * context is used later for resources, toasts and Picasso.
     */
    public MyProjectListAdapterNewww(Context context, List<Property> projects, App app, Activity activity, OnItemClick onItemClick) {
        super();
        this.context = context;
        this.projects = projects;
        this.app = app;
        this.layoutInflater = activity.getLayoutInflater();
        this.onItemClick = onItemClick;
        this.activity = activity;
        popupWindow = new ListPopupWindow(activity);
        typeAdapter = ArrayAdapter.createFromResource(activity, R.array.popup_items_propertys,
                R.layout.item_spinner_textview);

        // The empty list is assigned first, so if the database lookup throws, shortListedId stays
        // an empty list rather than null. getView still checks for null in case the lookup returns
        // it.
        try {
            shortListedId = new ArrayList<>();
            shortListedId = DBHelper.init(activity).getShortListedIdFor(projects);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Ids of properties stored as shortlisted locally, compared against Property.getId() in
     * getView.
     */
    private ArrayList<String> shortListedId;

    /**
     * Holds the views of one item_property_new row. It is created once per inflated view and
     * reused through the view tag, even though the adapter is a BaseAdapter.
     */
    public class MyProjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView ivProjectType, ivTotalRoom, ivPropertyImage, ivEllipsis, ivDial, ivShortlist, ivInfo, ivSaveContact;
        final LinearLayout rlLayerButtons ,myLayerLayout,signUpLayout;
        final ViewGroup container, vgOwner;

        TextView tvTitle, project_label,tvDate, txtDesc,txtDevelopedby,rera_textview, txtTitle, tvTotalRoom, tvPrice, tvArea, tvOwnerName,
                tvDemoTitle, tvSignUpLock ,tvDOE;

        RelativeLayout layer_registered;
        TextView registered_textview;

        /**
         * Looks up every row view once per inflation. ButterKnife.findById is a typed
         * findViewById, so an id missing from the layout yields null.
         */
        public MyProjectViewHolder(View itemView) {
            super(itemView);

            tvTitle = ButterKnife.findById(itemView, R.id.upgrade_title_textview);
            project_label = ButterKnife.findById(itemView, R.id.project_label);
            tvDate = ButterKnife.findById(itemView, R.id.project_date);
            txtDesc = ButterKnife.findById(itemView, R.id.project_desc);
            txtDevelopedby =  ButterKnife.findById(itemView, R.id.project_developed_by);
            rera_textview =  ButterKnife.findById(itemView, R.id.rera_textview);
            txtTitle = ButterKnife.findById(itemView, R.id.project_title);
            tvTotalRoom = ButterKnife.findById(itemView, R.id.property_total_room_textview);
            tvPrice = ButterKnife.findById(itemView, R.id.price_textview);
            tvArea = ButterKnife.findById(itemView, R.id.square_feet_textview);
            tvOwnerName = ButterKnife.findById(itemView, R.id.owner_textview);
            ivProjectType = ButterKnife.findById(itemView, R.id.home_imageview);
            ivTotalRoom = ButterKnife.findById(itemView, R.id.property_total_room_imageview);
            ivPropertyImage = ButterKnife.findById(itemView, R.id.property_image);
            ivEllipsis = ButterKnife.findById(itemView, R.id.ellipsis_imageview);
            ivDial = ButterKnife.findById(itemView, R.id.call_imageview);
            ivShortlist = ButterKnife.findById(itemView, R.id.shortlist_imageview);
            ivInfo = ButterKnife.findById(itemView, R.id.report);
            ivSaveContact = ButterKnife.findById(itemView, R.id.save_imageview);
            tvDemoTitle = ButterKnife.findById(itemView, R.id.demo_property_name);
            tvSignUpLock = ButterKnife.findById(itemView, R.id.demo_sign_up_lock);
            rlLayerButtons =  ButterKnife.findById(itemView, R.id.layer_seventh);
            myLayerLayout=ButterKnife.findById(itemView,R.id.my_layer_more_details);
            signUpLayout=ButterKnife.findById(itemView,R.id.sign_up_layout);
            container = ButterKnife.findById(itemView, R.id.container);
            vgOwner = ButterKnife.findById(itemView, R.id.layer_sixth);
            tvDOE=ButterKnife.findById(itemView,R.id.doe_textview);
            layer_registered = ButterKnife.findById(itemView, R.id.layer_registered);
            registered_textview=ButterKnife.findById(itemView,R.id.registered_textview);

            // The project label is hidden when the holder is created, and getView never changes
            // its visibility.
            project_label.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            int i = (int) view.getTag();
            switch (view.getId()) {

            }
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Standard convertView recycling. A null view means a fresh row; otherwise the holder
        // saved as the view's tag is reused, so every binding below must overwrite state left by
        // the previous property.
        if (null == view) {
            view = layoutInflater.inflate(R.layout.item_property_new, parent, false);
            viewHolder = new MyProjectViewHolder(view);
            view.setTag(viewHolder);

        } else {
            viewHolder = (MyProjectViewHolder) view.getTag();
        }

        // This is the data bound in this pass. The click handlers look the property up again by
        // position when they are clicked.
        Property property = projects.get(position);
        viewHolder.rlLayerButtons.setClickable(true);

        // The inspection label is fixed text. A click shows the toast, then sends two gateway
        // messages: first to the owner, then to the user.
        viewHolder.registered_textview.setText("Request Inspection");
        viewHolder.layer_registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Inspection Requested", Toast.LENGTH_LONG).show();
                // position is captured as a final, so the handler reads the list entry at that
                // index when clicked, not the Property bound here.
                smsToPropertyOwnerInspection(MyProjectListAdapterNewww.this.getItem(position));
                smsToUserInspection(MyProjectListAdapterNewww.this.getItem(position));
            }
        });

        // Mark the property as shortlisted if it is stored locally
        if(shortListedId !=null && shortListedId.contains(getItem(position).getId())){
            // This only ever sets the flag to true. Once set, the Property remembers the state, so
            // later toggles and rebinds read the object rather than the id list.
            getItem(position).setShortListed(true);
        }
        try{

            // The star icon is set in both branches, so a recycled row does not keep the previous
            // property's star.
            if(property.isShortListed()){
                viewHolder.ivShortlist.setImageResource(R.drawable.ic_star_filled);
            } else {
                viewHolder.ivShortlist.setImageResource(R.drawable.ic_project_star);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        viewHolder.tvTitle.setText(property.getBuildingName());
        viewHolder.txtTitle.setText(property.getBuildingName());
        viewHolder.txtDesc.setText(property.getAddress());

        // Property type values other than these two leave both icons as they were in the recycled
        // or freshly inflated view.
        if (Property.PROPERTY_TYPE_RESIDENTIAL == property.getPropertyType()) {
            viewHolder.ivProjectType.setImageResource(R.drawable.ic_project_home);
            viewHolder.ivTotalRoom.setImageResource(R.drawable.ic_project_bhk);
        } else if (Property.PROPERTY_TYPE_COMMERCIAL == property.getPropertyType()) {
            viewHolder.ivProjectType.setImageResource(R.drawable.ic_project_building);
            viewHolder.ivTotalRoom.setImageResource(R.drawable.ic_project_desk);
        }

        // Set Property Id
        viewHolder.rera_textview.setText("ID : "+property.getId());


        // Capitalizes the first letter of the deal type, e.g. "rent" becomes "Rent". This runs
        // outside the try, so the deal type must be non-null and non-empty.
        String str=property.getDealType().substring(0, 1).toUpperCase() + property.getDealType().substring(1,property.getDealType().length());
        // Posted-by is capitalized the same way, e.g. "rent" with "owner" gives "Rent By Owner". A
        // null or empty value throws inside substring, and the catch falls back to the deal type
        // alone.
        try {
            String pr=property.getPosted_by().substring(0, 1).toUpperCase() + property.getPosted_by().substring(1,property.getPosted_by().length());
            viewHolder.tvDate.setText(pr.length() > 0 ? str + " By " + pr : str);
        }catch (Exception e){
            viewHolder.tvDate.setText(str);
            e.printStackTrace();
        }

        viewHolder.tvDate.setTextColor(context.getResources().getColor(R.color.white));

        // Missing or empty values show "Ask"; see showAskOrRealText.
        showAskOrRealText(context, property.getPrice(), viewHolder.tvPrice);
        showAskOrRealText(context, property.getCarpetArea(), viewHolder.tvArea);
        // Appending " BHK" makes the string at least four characters long, so residential rows
        // never fall back to "Ask" here; e.g. "3" shows "3 BHK".
        if(property.getPropertyType() == Property.PROPERTY_TYPE_RESIDENTIAL){
            showAskOrRealText(context, property.getTotalRoom()+" BHK", viewHolder.tvTotalRoom);
        }else{
            showAskOrRealText(context, property.getTotalRoom(), viewHolder.tvTotalRoom);
        }
        showAskOrRealText(context, property.getCustomerName(), viewHolder.tvOwnerName);

        viewHolder.ivDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String uri = "tel:" + getItem(position).getCustomerMobile();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(uri));

                    // If no activity handles ACTION_DIAL, startActivity throws before the SMS and
                    // analytics calls. In that case only the snackbar appears and no gateway
                    // message is sent.
                    activity.startActivity(intent);
                    // The owner receives the user's details and the user receives the owner's
                    // details. Both messages go through the gateway, independent of what happens
                    // in the dialer.
                    smsToPropertyOwner(MyProjectListAdapterNewww.this.getItem(position));
                    smsToUser(MyProjectListAdapterNewww.this.getItem(position));
                    MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_property_call), (MyProjectListAdapterNewww.this.getItem(position).getBuildingName()), (MyProjectListAdapterNewww.this.getItem(position).getRefNumber()));

                } catch (ActivityNotFoundException e) {
                    app.showSnackBar(activity, R.string.error_dialer_app_not_found);
                }
            }
        });

        viewHolder.ivShortlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the click does nothing; the icon and the flag stay unchanged.
                if (null != onItemClick) {

                    // Flips the flag, updates the clicked icon directly, and passes the Property
                    // with its new state to the host. Both branches notify the host; only the
                    // state differs.
                    if(!getItem(position).isShortListed()) {
                        getItem(position).setShortListed(true);
                        ((ImageView) v).setImageResource(R.drawable.ic_star_filled);
                        onItemClick.onShortlistClicked(getItem(position));

                    }else {
                        getItem(position).setShortListed(false);
                        ((ImageView) v).setImageResource(R.drawable.ic_project_star);
                        onItemClick.onShortlistClicked(getItem(position));
                    }
                }
            }
        });

        viewHolder.ivSaveContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mobile number is required. Without one, a snackbar says no contact is
                // available and nothing else happens.
                if (null != getItem(position).getCustomerMobile()) {
                    // READ_CONTACTS is needed for the duplicate check in
                    // CommonUtils.isContactExist. When the permission is missing, the adapter
                    // hands off to the host instead of requesting it itself.
                    if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.READ_CONTACTS)) {
                        if (false == CommonUtils.isContactExist(activity, getItem(position).getCustomerMobile())) {
                            try {
                                // Opens the insert screen of the contacts app, prefilled with the
                                // owner's name, phone and email from the list entry.
                                Intent intent = new Intent(Intent.ACTION_INSERT);
                                intent.setType("vnd.android.cursor.dir/contact");
                                intent.putExtra(ContactsContract.Intents.Insert.NAME, getItem(position).getCustomerName());
                                intent.putExtra(ContactsContract.Intents.Insert.PHONE, getItem(position).getCustomerMobile());
                                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, getItem(position).getCustomerEmail());

                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                app.showSnackBar(activity, R.string.error_contacts_app_not_found);
                            }
                        } else {
                            app.showSnackBar(v, R.string.error_contact_exists);
                        }
                    } else {
                        if (null != onItemClick) {
                            permissionRequiredPropertyIndex = position;
                            onItemClick.onContactPermissionRequired();
                        }
                    }
                } else {
                    app.showSnackBar(v, R.string.error_contact_not_available);
                }
            }
        });

        // Each click reconfigures the shared popup for this row before showing it.
        viewHolder.ivEllipsis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // v is the ellipsis view itself. View.findViewById matches a view's own id, so
                // this returns v.
                ImageView imageView = ButterKnife.findById(v, R.id.ellipsis_imageview);
                // getDimension returns pixels as a float, truncated here to set the popup content
                // width.
                int popup_width = (int)activity.getResources().getDimension(R.dimen.pop_up_window_width);
                popupWindow.setAnchorView(imageView);
                popupWindow.setAdapter(typeAdapter);
                popupWindow.setContentWidth(popup_width);
                popupWindow.setModal(true);
                // Replacing the listener on every open ties the shared popup to this row's
                // position.
                popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // Builds a plain-text summary with one "# " line per field: property
                        // details above a dashed rule, and the signed-in user's company, name,
                        // mobile, email and getReraId value below it. For example, a residential
                        // "2" room "rent" listing gives the second line "# 2 BHK on Rent". Only
                        // cases 0 and 1 put this text in a message.
                        String header = "# " + getItem(position).getId();
                        String str = getItem(position).getDealType().substring(0, 1).toUpperCase() + getItem(position).getDealType().substring(1,getItem(position).getDealType().length());
                        if (Property.PROPERTY_TYPE_RESIDENTIAL == getItem(position).getPropertyType()) {
                            header += "\n# " + getItem(position).getTotalRoom() + " BHK on " + str;
                        } else if (Property.PROPERTY_TYPE_COMMERCIAL == getItem(position).getPropertyType()) {
                            header += "\n# " + getItem(position).getTotalRoom()+" on "+str;
                        }
                        header += "\n# " + getItem(position).getBuildingName();
                        header += "\n# " + getItem(position).getAddress();
                        header += "\n# " + getItem(position).getCarpetArea();

                        header += "\n# " + getItem(position).getPrice();

                        header += "\n-------------------------------";

                        header += "\n# " + app.getPreferences().getUser().getCompanyName();
                        header += "\n# " + app.getPreferences().getUser().getName();
                        header += "\n# " + app.getPreferences().getUser().getMobileNo();
                        header += "\n# " + app.getPreferences().getUser().getEmail();
                        header += "\n# " + app.getPreferences().getUser().getReraId();

                        // pos is the tapped entry's index in popup_items_propertys. Any index
                        // above 3 only dismisses the popup.
                        switch (pos) {
                            case 0: // Whatsapp
                                // Either the com.whatsapp or the com.whatsapp.w4b package is
                                // accepted. When both are installed, the intent is pinned to
                                // com.whatsapp.
                                if(CommonUtils.appInstalledOrNot("com.whatsapp",activity)||CommonUtils.appInstalledOrNot("com.whatsapp.w4b",activity)) {
                                    Intent whatsAppIntent = new Intent();
                                    whatsAppIntent.setAction(Intent.ACTION_SEND);
                                    whatsAppIntent.putExtra(Intent.EXTRA_TEXT,header);
                                    whatsAppIntent.setType("text/plain");
                                    if(CommonUtils.appInstalledOrNot("com.whatsapp",activity)){
                                        whatsAppIntent.setPackage("com.whatsapp");
                                    }else{
                                        whatsAppIntent.setPackage("com.whatsapp.w4b");
                                    }
                                    activity.startActivity(whatsAppIntent);
                                    MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_property_sent_as_whats_app), (getItem(position).getBuildingName()), (getItem(position).getRefNumber()));

                                    // The analytics category is the sub-realtor or the realtor
                                    // string, depending on the signed-in user; the action string
                                    // is the same in both.
                                    if(app.getPreferences().getUser().isSubRealtor()){
                                        AnalyticsHelper.setCategoryScreen(activity.getString(R.string.sub_realtor), activity.getString(R.string.analytics_action_property_Details_sent_by_whats_app));
                                    }else
                                    {
                                        AnalyticsHelper.setCategoryScreen(activity.getString(R.string.realtor), activity.getString(R.string.analytics_action_property_Details_sent_by_whats_app));
                                    }
                                    popupWindow.dismiss();
                                }else{
                                    popupWindow.dismiss();
                                    app.showSnackBar(activity, R.string.error_whats_app_not_installed);
                                }

                                break;
                            case 1: // Share details as SMS
                                // Before KitKat there is no default-SMS-app lookup, so the match
                                // falls back to any package whose name contains "mms". From KitKat
                                // on, the default SMS package name is matched instead, unless the
                                // lookup returns null.
                                String defaulSmsPackage = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    defaulSmsPackage =
                                            Telephony.Sms.getDefaultSmsPackage(activity);
                                }
                                String desiredSMSPackage = "mms";
                                if (null != defaulSmsPackage) {
                                    desiredSMSPackage = defaulSmsPackage;
                                }
                                Intent shareLinkToWhatsAppIntent = new Intent(Intent.ACTION_SEND);
                                shareLinkToWhatsAppIntent.setType("text/plain");
                                PackageManager pm = activity.getPackageManager();
                                // Lists every activity that accepts a plain-text ACTION_SEND and
                                // launches the first one whose package name contains the desired
                                // string, targeting its exact component.
                                List<ResolveInfo> whatsApplist = pm.queryIntentActivities(shareLinkToWhatsAppIntent, 0);
                                for (ResolveInfo info : whatsApplist) {
                                    String packageName = info.activityInfo.packageName;
                                    if (packageName.contains(desiredSMSPackage)) {
                                        Intent desiredAppIntent = new Intent();
                                        desiredAppIntent.setComponent(new ComponentName(packageName,
                                                info.activityInfo.name));
                                        desiredAppIntent.setAction(Intent.ACTION_SEND);
                                        desiredAppIntent.putExtra(Intent.EXTRA_TEXT,header);
                                        desiredAppIntent.setPackage(packageName);
                                        desiredAppIntent.setType("text/plain");
                                        activity.startActivity(desiredAppIntent);
                                        MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_property_sent_as_sms), (getItem(position).getBuildingName()), (getItem(position).getRefNumber()));
                                        if(app.getPreferences().getUser().isSubRealtor()){

                                            AnalyticsHelper.setCategoryScreen(activity.getString(R.string.sub_realtor),activity.getString(R.string.analytics_action_property_details_sent_by_sms));
                                        }else
                                        {
                                            AnalyticsHelper.setCategoryScreen(activity.getString(R.string.realtor),activity.getString(R.string.analytics_action_property_details_sent_by_sms));
                                        }
                                        // This break only leaves the for loop. The popup is then
                                        // dismissed and the case ends. If no activity matches,
                                        // nothing is launched and the popup still closes.
                                        break;
                                    }
                                }
                                popupWindow.dismiss();
                                break;
                            case 2: // SMS to the property owner
                                // Same package search as case 1, but the launched intent carries
                                // the owner's mobile in the "address" extra and a single-space
                                // body instead of the header.
                                String ownerDefaultSmsPackage = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    ownerDefaultSmsPackage =
                                            Telephony.Sms.getDefaultSmsPackage(activity);
                                }
                                String ownerSMSPackage = "mms";
                                if (null != ownerDefaultSmsPackage) {
                                    ownerSMSPackage = ownerDefaultSmsPackage;
                                }
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                PackageManager pm2 = activity.getPackageManager();
                                List<ResolveInfo> appsList = pm2.queryIntentActivities(sendIntent, 0);
                                for (ResolveInfo info : appsList) {
                                    String packageName = info.activityInfo.packageName;
                                    if (packageName.contains(ownerSMSPackage)) {
                                        Intent smsIntent = new Intent();
                                        smsIntent.setComponent(new ComponentName(packageName,
                                                info.activityInfo.name));
                                        smsIntent.setAction(Intent.ACTION_SEND);
                                        smsIntent.setPackage(packageName);
                                        // The recipient and body go in the "address" and
                                        // "sms_body" extras beside the smsto: data. The explicit
                                        // component set above decides which app receives them.
                                        smsIntent.setDataAndType(Uri.parse("smsto:"), "vnd.android-dir/mms-sms");
                                        smsIntent.putExtra("address", getItem(position).getCustomerMobile());
                                        smsIntent.putExtra("sms_body", " ");
                                        activity.startActivity(smsIntent);
                                        MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_property_sms), (getItem(position).getBuildingName()), (getItem(position).getRefNumber()));
                                        if (app.getPreferences().getUser().isSubRealtor()) {
                                            // Analytics here concatenate the building name with
                                            // the call action string.
                                            AnalyticsHelper.setCategoryScreen(activity.getString(R.string.sub_realtor), getItem(position).getBuildingName()+""+activity.getString(R.string.analytics_action_call));
                                        } else {
                                            AnalyticsHelper.setCategoryScreen(activity.getString(R.string.realtor), getItem(position).getBuildingName()+""+activity.getString(R.string.analytics_action_call));
                                        }
                                        break;
                                    }
                                }
                                popupWindow.dismiss();
                                break;
                            case 3: // Open Whatsapp
                                // Same package choice as case 0, but the message is a fixed string
                                // rather than the header.
                                if(CommonUtils.appInstalledOrNot("com.whatsapp",activity)||CommonUtils.appInstalledOrNot("com.whatsapp.w4b",activity)) {

                                    Intent whatsAppIntent = new Intent();
                                    whatsAppIntent.setAction(Intent.ACTION_SEND);
                                    whatsAppIntent.putExtra(Intent.EXTRA_TEXT, " Acme Homes");
                                    whatsAppIntent.setType("text/plain");
                                    if(CommonUtils.appInstalledOrNot("com.whatsapp",activity)){
                                        whatsAppIntent.setPackage("com.whatsapp");
                                    }else{
                                        whatsAppIntent.setPackage("com.whatsapp.w4b");
                                    }
                                    activity.startActivity(whatsAppIntent);
                                    MixPanelHelper.setMenuActionMixPanelData(activity.getString(R.string.action_property_whats_app), (getItem(position).getBuildingName()), (getItem(position).getRefNumber()));

                                    if (app.getPreferences().getUser().isSubRealtor()) {
                                        AnalyticsHelper.setCategoryScreen(activity.getString(R.string.sub_realtor), getItem(position).getBuildingName()+""+activity.getString(R.string.analytics_action_call));
                                    } else {
                                        AnalyticsHelper.setCategoryScreen(activity.getString(R.string.realtor), getItem(position).getBuildingName()+""+activity.getString(R.string.analytics_action_call));

                                    }
                                    popupWindow.dismiss();
                                }else{
                                    app.showSnackBar(activity, R.string.error_whats_app_not_installed);

                                }
                                // Dismiss runs inside the installed branch and again here, so the
                                // popup closes whether or not either package is installed.
                                popupWindow.dismiss();
                                break;
                            default:
                                popupWindow.dismiss();
                                break;
                        }
                    }
                });
                // show is called only after the anchor, adapter, width and listener are set, so
                // the popup opens with this row's configuration.
                popupWindow.show();

            }
        });

        viewHolder.ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the Property at this position straight to the host.
                onItemClick.onReportProject(projects.get(position));
            }
        });

        viewHolder.myLayerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed; getPropertyList exposes the list it indexes.
                onItemClick.onItemClick(position);
            }
        });


        // The same getPosted() value fills the tvDOE text and decides the dial button: it is
        // hidden when the value is null.
        viewHolder.tvDOE.setText(property.getPosted());
        viewHolder.ivDial.setVisibility(property.getPosted() != null ? View.VISIBLE : View.GONE);

        try {

            // Image choice: a null or empty list, or any exception, loads the bundled noimage
            // drawable. One image loads index 0; two or more load index 1, e.g. three URLs show
            // the second.
            if (null != property.getImages()) {
                if (property.getImages().size()==0 ) {
                    Picasso.with(context)
                            .load(R.drawable.noimage)
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.noimage)
                            .into(viewHolder.ivPropertyImage);
                }else{
                    // Visibility is set explicitly only on this branch; the other branches leave
                    // it as the view already had it.
                    viewHolder.ivPropertyImage.setVisibility(View.VISIBLE);
                    String profileImageURL ="";
                    if(property.getImages().size() ==1) {
                        profileImageURL= property.getImages().get(0);
                    }else{
                        profileImageURL= property.getImages().get(1);
                    }

                    // Picasso shows image_loading while the URL loads and noimage if the load
                    // fails.
                    Picasso.with(context)
                            .load(profileImageURL)
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.noimage)
                            .into(viewHolder.ivPropertyImage);
                }
            } else {
                Picasso.with(context)
                        .load(R.drawable.noimage)
                        .placeholder(R.drawable.image_loading)
                        .error(R.drawable.noimage)
                        .into(viewHolder.ivPropertyImage);
                }
        }catch (Exception e){
            Picasso.with(context)
                    .load(R.drawable.noimage)
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.noimage)
                    .into(viewHolder.ivPropertyImage);
            e.printStackTrace();
        }


        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return null != projects ? projects.size() : 0;
    }

    @Override
    public Property getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids do not follow a property when the list changes order.
        return position;
    }

    /**
     * Callbacks fired by row clicks. onShortlistClicked receives the Property after its flag has
     * already been flipped.
     */
    public interface OnItemClick {
        void onShortlistClicked(Property object);

        void onContactPermissionRequired();

        void onReportProject(Property object);

        void onItemClick(int position);

    }

    /**
     * Shows value in dark gray when it is non-empty; otherwise shows the literal "Ask". The color
     * is set only in the first branch, so an empty price shows "Ask" in the view's current color.
     */
    public void showAskOrRealText(Context context, String value, TextView textView) {
        if (null != value && false == value.isEmpty()) {
            textView.setText(value);
            textView.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        } else {
            textView.setText("Ask");
        }
    }

    /**
     * Sends the signed-in user an SMS built by CommonUtils.smsToUser. It carries the owner's name
     * and mobile plus the property's rooms, deal, building, address, carpet area and price.
     * Nothing is sent when no user is stored.
     */
    private void smsToUser(Property property) {
        // Send the property details to the current user
        UserDTO user = app.getPreferences().getUser();

        if (null != user) {
            String queryString = CommonUtils.smsToUser(property.getCustomerName(), property.getCustomerMobile(), property.getTotalRoom(), property.getDealType(), property.getBuildingName(), property.getAddress(), property.getCarpetArea(), property.getPrice());
            // SMS Gateway's authentication key
            String hash = CommonUtils.md5("sms-account@mail.example" + "SMS_GATEWAY_PASSWORD" + "SMS_GATEWAY_USER_ID" + "SENDER_ID" + "91" + user.getMobileNo() + queryString);

            // The destination passed to sendSms is the same "91"-prefixed number used in the hash
            // input above, so the hash and the destination must change together.
            app.getAPIHelper().sendSms("sms-account@mail.example", "SMS_GATEWAY_USER_ID", "91" + user.getMobileNo(),
                    "SENDER_ID", hash, queryString);
        }
    }

    /**
     * Mirror of smsToUser: the owner receives the user's name and mobile with the property
     * summary. It uses the built area where smsToUser uses the carpet area.
     */
    private void smsToPropertyOwner(Property property) {
        // Send the current user's details to the property owner
        UserDTO user = app.getPreferences().getUser();

        if (null != user) {
            String queryString = CommonUtils.smsToPropertyOwner(user.getName(), user.getMobileNo(), property.getTotalRoom(), property.getDealType(), property.getBuildingName(), property.getAddress(), property.getBuiltArea(), property.getPrice());
            // SMS Gateway's authentication key
            String hash = CommonUtils.md5("sms-account@mail.example" + "SMS_GATEWAY_PASSWORD" + "SMS_GATEWAY_USER_ID" + "SENDER_ID" + "91" + property.getCustomerMobile() + queryString);

            // Here the owner's mobile is both part of the hash input and the destination.
            app.getAPIHelper().sendSms("sms-account@mail.example", "SMS_GATEWAY_USER_ID", "91" + property.getCustomerMobile(),
                    "SENDER_ID", hash, queryString);
        }
    }

    /**
     * Builds the inspection text inline. It lists the requester's name, mobile and getReraId
     * value, then the property id, room string, deal, building, address, carpet area, price and
     * listing owner, then a fixed closing line.
     */
    private void smsToUserInspection(Property property) {
        // Send the inspection request to the current user
        UserDTO user = app.getPreferences().getUser();

        if (null != user) {
            String str = "";
            // The room string gets " BHK" for residential, the bare count for commercial, and
            // stays empty for other types. The deal type is not capitalized here, so residential
            // "2" with "rent" gives "#2 BHK on rent".
            if (Property.PROPERTY_TYPE_RESIDENTIAL == property.getPropertyType()) {
                str = property.getTotalRoom() + " BHK";
            } else if (Property.PROPERTY_TYPE_COMMERCIAL == property.getPropertyType()) {
                str = property.getTotalRoom();
            }
            String queryString =
                    "Inspection requested by\n"
                    + app.getPreferences().getUser().getName() + ", " + app.getPreferences().getUser().getMobileNo() + ",\n#"
                    + app.getPreferences().getUser().getReraId() + "\n\n"
                    + " FOR"
                    + "\n\n#" + property.getId()
                    + ",\n#" +str + " on " + property.getDealType()
                    + "\n#" + property.getBuildingName()
                    + "\n#" + property.getAddress()
                    + "\n# " + property.getCarpetArea()
                    + "\n# " + property.getPrice()
                    + "\n# Listed by:" + property.getCustomerName() + ", " + property.getCustomerMobile()
                    + "\n\nHappy Closing! Acme Homes. \n5550100100";
            // SMS Gateway's authentication key
            String hash = CommonUtils.md5("sms-account@mail.example" + "SMS_GATEWAY_PASSWORD" + "SMS_GATEWAY_USER_ID" + "SENDER_ID" + "91" + user.getMobileNo() + queryString);

            // Sent to the user's own number, which is also the number in the hash.
            app.getAPIHelper().sendSms("sms-account@mail.example", "SMS_GATEWAY_USER_ID", "91" + user.getMobileNo(),
                    "SENDER_ID", hash, queryString);
        }
    }

    /**
     * Sends the same text as smsToUserInspection, so a change to one message belongs in both. Only
     * the recipient differs, along with its hash input: the owner's mobile.
     */
    private void smsToPropertyOwnerInspection(Property property) {
        // Send the inspection request to the property owner
        if (null != app.getPreferences().getUser()) {
            String str = "";
            if (Property.PROPERTY_TYPE_RESIDENTIAL == property.getPropertyType()) {
                str = property.getTotalRoom() + " BHK";
            } else if (Property.PROPERTY_TYPE_COMMERCIAL == property.getPropertyType()) {
                str = property.getTotalRoom();
            }
            String queryString =
                    "Inspection requested by\n"
                            + app.getPreferences().getUser().getName() + ", " + app.getPreferences().getUser().getMobileNo() + ",\n#"
                            + app.getPreferences().getUser().getReraId() + "\n\n"
                            + " FOR"
                            + "\n\n#" + property.getId()
                            + ",\n#" +str + " on " + property.getDealType()
                            + "\n#" + property.getBuildingName()
                            + "\n#" + property.getAddress()
                            + "\n# " + property.getCarpetArea()
                            + "\n# " + property.getPrice()
                            + "\n# Listed by:" + property.getCustomerName() + ", " + property.getCustomerMobile()
                            + "\n\nHappy Closing! Acme Homes. \n5550100100";
            // SMS Gateway's authentication key
            String hash = CommonUtils.md5("sms-account@mail.example" + "SMS_GATEWAY_PASSWORD" + "SMS_GATEWAY_USER_ID" + "SENDER_ID" + "91" + property.getCustomerMobile() + queryString);

            app.getAPIHelper().sendSms("sms-account@mail.example", "SMS_GATEWAY_USER_ID", "91" + property.getCustomerMobile(),
                    "SENDER_ID", hash, queryString);
        }
    }



    /**
     * Returns the same list object given to the constructor, so changes made through it are seen
     * by the adapter on the next getCount or getView.
     */
    public List<Property> getPropertyList() {
        return projects;
    }
}
