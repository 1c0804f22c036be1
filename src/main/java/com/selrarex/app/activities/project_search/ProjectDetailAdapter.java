/*
 * Shows one project's detail sections as RecyclerView rows and picks one of four row layouts from
 * each ProjectDetail's type string. Server rows build their body at bind time from content items,
 * and blank values become Ask or Register Now actions. An Ask tap runs a chain: sendSmsToDeveloper
 * texts the project's sales representative, on success sendSmsToRealtor texts the user, and on
 * that success emailToAdmin reports both messages. Both actions read the project at index position
 * in the DataCache project list and the stored user, and the myProject flag blocks both for the
 * user's own project.
 */
package com.selrarex.app.activities.project_search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrarex.app.App;
import com.selrarex.app.R;
import com.selrarex.app.activities.PhotoActivity;
import com.selrarex.app.activities.sign_up.RegisterProfileActivity;
import com.selrarex.app.api.APIHelper;
import com.selrarex.app.api.APIResponse;
import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.ProjectDetail;
import com.selrarex.app.dtos.UserDTO;
import com.selrarex.app.helpers.ConnectivityHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.selrarex.app.utils.Logger;
import com.selrarex.app.views.TypefacedTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holders are recycled, so every bind must reset what an earlier use of the holder set; server
 * rows do this by emptying their body container before rebuilding it.
 */
public class ProjectDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns only these four, and onCreateViewHolder maps each
     * one to its own layout and holder.
     */
    private static final int VIEW_TYPE_SERVER = 1;
    private static final int VIEW_TYPE_LOCAL = 2;
    private static final int VIEW_TYPE_RERA = 3;
    private static final int VIEW_TYPE_PROGRESS = 4;
    /**
     * Receives the map button tap, carrying the coordinates given to the constructor.
     */
    private final onItemClick onItemClick;
    /**
     * Kept as given; the constructor has already spliced its items into projectDetails.
     */
    private List<ProjectDetail> building_plans;
    App mApp;
    /**
     * The same list object the caller passed, so the constructor's inserts also show in the
     * caller's list. Row positions index into it.
     */
    List<ProjectDetail> projectDetails;
    Context context;
    /**
     * Coordinates handed to onItemClick by the project location map button; they are not read from
     * the row data.
     */
    double latitude, longitude;
    /**
     * When true, both Ask and Register Now only show a toast.
     */
    private boolean myProject;
    /**
     * Projects from DataCache; the SMS and register actions take the entry at position.
     */
    private ArrayList<Project> projectArrayList;
    /**
     * Index of this project in projectArrayList, fixed at construction. The onBindViewHolder
     * parameter of the same name hides it, so inside that method position means the row.
     */
    int position;

    public ProjectDetailAdapter(Context context, List<ProjectDetail> projectDetails, int position, List<ProjectDetail> building_plans, double latitude, double longitude, boolean myProject, onItemClick onItemClick) {
        // The context's application object must be App, because it supplies the preferences and
        // the API helper used by the actions.
        mApp = ((App) context.getApplicationContext());
        this.context = context;
        this.projectDetails = projectDetails;
        this.position = position;
        this.building_plans = building_plans;
        this.onItemClick = onItemClick;
        this.latitude = latitude;
        this.longitude = longitude;
        this.myProject = myProject;
        // Read once here. position must be a valid index into this list whenever an action runs.
        this.projectArrayList = (ArrayList<Project>) DataCache.getProjects();

        // Building plans are inserted right after the construction updates section
        int index = 0;
        // The loop does not stop at a match, so the last section titled construction updates (any
        // case) sets index. With no match, index stays 0 and the plans follow the first row.
        // indexOf returns the first element equal to the match.
        for (ProjectDetail projectDetail : projectDetails) {
            if (projectDetail.getTitle().equalsIgnoreCase("construction updates")) {
                index = projectDetails.indexOf(projectDetail);
            }
        }
        if (building_plans != null) {
            int j = 1;
            for (ProjectDetail building_plan : building_plans) {
                // Example: sections [Overview, Construction Updates, Amenities] give index 1, so
                // plans P1 and P2 go in at 2 and 3, giving [Overview, Construction Updates, P1,
                // P2, Amenities]. The first insert at index + 1 needs at least one section already
                // in the list.
                this.projectDetails.add(index + j, building_plan);
                j++;

            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each type inflates its own layout without attaching it, as RecyclerView requires. The
        // final null is reached only for a code outside the four constants, which getItemViewType
        // never returns.
        if (viewType == VIEW_TYPE_SERVER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_detail_item, parent, false);
            return new ProjectDetailForServerViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOCAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_project_detail_ds, parent, false);
            return new ProjectDetailForLocalViewHolder(view);
        } else if (viewType == VIEW_TYPE_RERA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_project_detail_rera_ds, parent, false);
            return new ProjectDetailForReraViewHolder(view);
        } else if (viewType == VIEW_TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_project_detail_avail, parent, false);
            return new ProjectDetailForProgressViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Here position is the row index, not the project index field.
        ProjectDetail model = projectDetails.get(position);

        if (getItemViewType(position) == VIEW_TYPE_SERVER) {
            ProjectDetailForServerViewHolder projectDetailForServerViewHolder = (ProjectDetailForServerViewHolder) holder;
            if (model != null) {
                // Clears the views appended by an earlier bind of this recycled holder. Without
                // it, the section body would grow with duplicate rows.
                projectDetailForServerViewHolder.linearLayout.removeAllViews();

                projectDetailForServerViewHolder.title.setText(model.getTitle());

                // The sub-title line is hidden when the sub-title is null or empty.
                if (model.getSub_title() != null && !model.getSub_title().isEmpty()) {
                    projectDetailForServerViewHolder.sub_title.setVisibility(View.VISIBLE);
                    projectDetailForServerViewHolder.sub_title.setText(model.getTitle());
                } else {
                    projectDetailForServerViewHolder.sub_title.setVisibility(View.GONE);
                }
                // Runs in both branches, so the visible text is the sub-title, which replaces the
                // title set just above.
                projectDetailForServerViewHolder.sub_title.setText(model.getSub_title());

                // Sections titled General-1, General-2 or General-3 (any case), and untitled ones,
                // show their body open with no toggle header. Every other section starts collapsed
                // behind the toggle.
                if (model.getTitle() != null && !model.getTitle().isEmpty()) {
                    if (model.getTitle().equalsIgnoreCase("General-1") || model.getTitle().equalsIgnoreCase("General-2") || model.getTitle().equalsIgnoreCase("General-3")) {
                        projectDetailForServerViewHolder.relativeToggleLayout.setVisibility(View.GONE);
                        projectDetailForServerViewHolder.linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        projectDetailForServerViewHolder.relativeToggleLayout.setVisibility(View.VISIBLE);
                        projectDetailForServerViewHolder.linearLayout.setVisibility(View.GONE);
                    }
                } else {
                    projectDetailForServerViewHolder.relativeToggleLayout.setVisibility(View.GONE);
                    projectDetailForServerViewHolder.linearLayout.setVisibility(View.VISIBLE);
                }
                // Without an icon URL nothing is loaded here; Picasso shows the logo mipmap if the
                // load fails.
                if (model.getIcon() != null && !model.getIcon().isEmpty()) {
                    Picasso.with(context).load(model.getIcon()).error(R.mipmap.ic_pro_realtors_logo).into(projectDetailForServerViewHolder.image);
                }
                // Each tap flips the body between shown and hidden and swaps the arrow: down when
                // hidden, up when shown.
                projectDetailForServerViewHolder.relativeToggleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (projectDetailForServerViewHolder.linearLayout.getVisibility() == View.VISIBLE) {
                            projectDetailForServerViewHolder.linearLayout.setVisibility(View.GONE);
                            projectDetailForServerViewHolder.imageToggle
                                    .setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_down_arrow));
                        } else {
                            projectDetailForServerViewHolder.linearLayout.setVisibility(View.VISIBLE);
                            projectDetailForServerViewHolder.imageToggle
                                    .setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_arrow_up));


                        }
                    }
                });
                // Collects the row's image URLs in display order. The click handlers read it only
                // at tap time, when the loop has finished filling it.
                final List<String> urls = new ArrayList<>();
                // Construction Updates shows its image items as a horizontal strip of cards with
                // their update dates, not as a vertical list.
                if (model.getTitle().equalsIgnoreCase("Construction Updates")) {

                    HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
                    LinearLayout layout = new LinearLayout(context);
                    layout.setOrientation(LinearLayout.HORIZONTAL);

                    for (ProjectDetailContent content : model.getContent()) {
                        // Only image items with a non-empty URL become cards; all other items in
                        // this section are skipped.
                        if (content.getType().equalsIgnoreCase("image") && !content.getUrl().isEmpty()) {

                            // Inflated with no parent, so the card takes the strip's default
                            // wrap-content size when it is added.
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_single_contruction_update, null);
                            final ImageView image = view.findViewById(R.id.construction_image);
                            TextView textView = view.findViewById(R.id.construction_text);

                            urls.add(content.getUrl());
                            textView.setText(CommonUtils.getSimpleStringForConstruction(content.getUpdated_at()));
                            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Picasso.with(context).load(content.getUrl()).into(image);

                            layout.addView(view);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Copies the whole URL list so the photo screen can page
                                    // through every image. extra_position is the index of the
                                    // tapped URL: tapping the second of three images sends 1. With
                                    // duplicate URLs, indexOf picks the first copy.
                                    String[] images = new String[urls.size()];
                                    for (int i = 0; i <= urls.size() - 1; i++) {
                                        images[i] = urls.get(i);
                                    }
                                    int extra_position = urls.indexOf(content.getUrl());
                                    Intent intent = new Intent(context, PhotoActivity.class);
                                    intent.putExtra("extra_images", images);
                                    intent.putExtra("extra_position", extra_position);
                                    context.startActivity(intent);

                                }
                            });
                        }

                    }
                    // The strip is added even when no item qualified, which leaves an empty scroll
                    // view.
                    horizontalScrollView.addView(layout);
                    projectDetailForServerViewHolder.linearLayout.addView(horizontalScrollView);


                } else {
                    // Every other section becomes a vertical list with one row per content item
                    // whose type is text, image, no-title or link (any case); other types add
                    // nothing.
                    for (final ProjectDetailContent content : model.getContent()) {
                        if (content.getType().equalsIgnoreCase("text")) {

                            // Text items with a blank title are dropped entirely, even if they
                            // carry a value.
                            if (!content.getTitle().trim().isEmpty()) {
                                LinearLayout innerLinear = new LinearLayout(context);
                                innerLinear.setOrientation(LinearLayout.HORIZONTAL);
                                // A weight sum of 2 with two zero-width, weight-1 children splits
                                // the row into equal halves, with the label right-aligned and the
                                // value left-aligned. Both children share one params object, so
                                // the same 8 px side margins apply to each.
                                innerLinear.setWeightSum(2);


                                TypefacedTextView Title = new TypefacedTextView(context);
                                final TypefacedTextView contentTextView = new TypefacedTextView(context);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                params.setMargins(8, 0, 8, 0);
                                Title.setLayoutParams(params);
                                contentTextView.setLayoutParams(params);
                                Title.setText(CommonUtils.toWordCase(content.getTitle()) + " : ");
                                Title.setTextSize(16);
                                contentTextView.setTextSize(16);
                                Title.setTextColor(context.getResources().getColor(R.color.light_text_primary));
                                contentTextView.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
                                contentTextView.setTypeface(Typeface.DEFAULT_BOLD);
                                Title.setGravity(Gravity.END);
                                contentTextView.setGravity(Gravity.START);
                                // Web URLs inside the value become tappable links.
                                contentTextView.setAutoLinkMask(Linkify.WEB_URLS);
                                contentTextView.setLinkTextColor(context.getResources().getColor(R.color.text_blue));
                                // A missing or whitespace-only value is replaced by a blue Ask
                                // prompt that texts the developer about this item.
                                if (content.getContent() != null && !content
                                        .getContent().trim().isEmpty()) {
                                    contentTextView.setText(content.getContent());
                                    contentTextView.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
                                } else {
                                    contentTextView.setText("Ask");
                                    contentTextView.setTextColor(context.getResources().getColor(R.color.text_blue));
                                    contentTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The text check limits the action to one use: after a
                                            // successful request, sendSmsToRealtor changes the
                                            // label to Asked, so further taps do nothing.
                                            if (contentTextView.getText().toString().equalsIgnoreCase("Ask"))
                                                sendSmsToDeveloper(content.getTitle(), contentTextView);
                                        }
                                    });

                                }

                                innerLinear.addView(Title);
                                innerLinear.addView(contentTextView);
                                projectDetailForServerViewHolder.linearLayout.addView(innerLinear);
                            }
                        } else if (content.getType().equalsIgnoreCase("image")) {
                            // Images fill the width at a fixed 800 px height; an empty URL adds
                            // nothing.
                            if (!content.getUrl().isEmpty()) {
                                ImageView contentImageView = new ImageView(context);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800);
                                params.setMargins(10, 10, 10, 10);
                                contentImageView.setLayoutParams(params);
                                Picasso.with(context).load(content.getUrl()).into(contentImageView);
                                projectDetailForServerViewHolder.linearLayout.addView(contentImageView);
                                contentImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A tap opens the photo screen with just this one image
                                        // and no extra_position.
                                        String[] images = {content.getUrl()};
                                        Intent intent = new Intent(context, PhotoActivity.class);
                                        intent.putExtra("extra_images", images);
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        } else if (content.getType().equalsIgnoreCase("no-title")) {
                            // No-title items need a non-null value. A blank one still becomes an
                            // Ask prompt, and the item's title is passed along with the request.
                            if (content.getContent() != null) {
                                LinearLayout innerLinear = new LinearLayout(context);
                                innerLinear.setOrientation(LinearLayout.HORIZONTAL);
                                // A single weight-1 child fills the whole row, centred, with 16 px
                                // side margins.
                                innerLinear.setWeightSum(1);


                                final TypefacedTextView contentTextView = new TypefacedTextView(context);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                params.setMargins(16, 0, 16, 0);
                                contentTextView.setLayoutParams(params);
                                contentTextView.setTextSize(16);
                                contentTextView.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
                                contentTextView.setTypeface(Typeface.DEFAULT_BOLD);
                                contentTextView.setGravity(Gravity.CENTER);
                                if (content.getContent() != null && !content.getContent().trim().isEmpty()) {
                                    contentTextView.setText(content.getContent());
                                    contentTextView.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
                                } else {
                                    contentTextView.setText("Ask");
                                    contentTextView.setTextColor(context.getResources().getColor(R.color.text_blue));
                                    contentTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (contentTextView.getText().toString().equalsIgnoreCase("Ask"))
                                                sendSmsToDeveloper(content.getTitle(), contentTextView);
                                        }
                                    });

                                }
                                innerLinear.addView(contentTextView);
                                projectDetailForServerViewHolder.linearLayout.addView(innerLinear);
                            }

                        } else if (content.getType().equalsIgnoreCase("link")) {
                            // Link items are always shown, even without a title, and their label
                            // is built from the title the same way as for text items.
                            LinearLayout innerLinear = new LinearLayout(context);
                            innerLinear.setOrientation(LinearLayout.HORIZONTAL);
                            innerLinear.setWeightSum(2);


                            TypefacedTextView Title = new TypefacedTextView(context);
                            final TypefacedTextView contentTextView = new TypefacedTextView(context);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                            params.setMargins(8, 0, 8, 0);
                            Title.setLayoutParams(params);
                            contentTextView.setLayoutParams(params);
                            Title.setText(CommonUtils.toWordCase(content.getTitle()) + " : ");
                            Title.setTextSize(16);
                            contentTextView.setTextSize(16);
                            Title.setTextColor(context.getResources().getColor(R.color.light_text_primary));

                            if (content.getContent() != null && !content.getContent().trim().isEmpty()) {
                                // The value is underlined through HTML, so any markup in it is
                                // rendered. A tap opens the item's url field in custom tabs, not
                                // the text shown.
                                String link = "<u>" + content.getContent() + "</u>";
                                contentTextView.setText(Html.fromHtml(link));
                                contentTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CommonUtils.openUrlInCustomTabs(context, content.getUrl());
                                    }
                                });

                                contentTextView.setTextColor(context.getResources().getColor(R.color.text_blue));
                            } else {
                                contentTextView.setText("Ask");
                                contentTextView.setTextColor(context.getResources().getColor(R.color.text_blue));
                                contentTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (contentTextView.getText().toString().equalsIgnoreCase("Ask"))
                                            sendSmsToDeveloper(content.getTitle(), contentTextView);
                                    }
                                });

                            }
                            contentTextView.setTypeface(Typeface.DEFAULT_BOLD);
                            Title.setGravity(Gravity.END);
                            contentTextView.setGravity(Gravity.START);
                            innerLinear.addView(Title);
                            innerLinear.addView(contentTextView);
                            projectDetailForServerViewHolder.linearLayout.addView(innerLinear);
                        }
                    }
                }
                // For the project location section, a map button is appended after the content
                // rows. It reports the constructor's coordinates, not data from the row.
                if (model.getTitle().equalsIgnoreCase("project location")) {
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_google_map_button, null);
                    Button mapButton = view.findViewById(R.id.google_map_button);
                    mapButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClick.itemClick(latitude, longitude);
                        }
                    });
                    projectDetailForServerViewHolder.linearLayout.addView(view);
                }
            }
        } else if (getItemViewType(position) == VIEW_TYPE_LOCAL) {

            ProjectDetailForLocalViewHolder projectDetailForLocalViewHolder = (ProjectDetailForLocalViewHolder) holder;

            // Local rows differ only by exact title (any case): Updated shows the image view,
            // Registered to Market may offer Register Now, and all others show a plain title and
            // value. Every branch gives the inner layout zero width and weight 1.
            if (model.getTitle().equalsIgnoreCase("Updated : ")) {
                projectDetailForLocalViewHolder.imageView.setVisibility(View.VISIBLE);
                projectDetailForLocalViewHolder.title.setText(model.getTitle());
                projectDetailForLocalViewHolder.sub_title.setText(model.getSub_title());
                projectDetailForLocalViewHolder.sub_title.setVisibility(View.VISIBLE);
                projectDetailForLocalViewHolder.title.setGravity(Gravity.END);
                projectDetailForLocalViewHolder.sub_title.setGravity(Gravity.START);
                projectDetailForLocalViewHolder.innerLinearLayout.setGravity(Gravity.END);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                projectDetailForLocalViewHolder.innerLinearLayout.setLayoutParams(linearParams);

            } else if (model.getTitle().equalsIgnoreCase("Registered to Market : ")) {

                projectDetailForLocalViewHolder.imageView.setVisibility(View.GONE);
                projectDetailForLocalViewHolder.sub_title.setVisibility(View.VISIBLE);

                projectDetailForLocalViewHolder.title.setText(model.getTitle());
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

                // Any sub-title other than No (any case) is shown as is. No turns the value into a
                // bold Register Now action in the theme colour.
                if (!model.getSub_title().equalsIgnoreCase("No")) {

                    projectDetailForLocalViewHolder.sub_title.setText(model.getSub_title());

                } else {
                    final TextView subTitleTxtview = projectDetailForLocalViewHolder.sub_title;
                    subTitleTxtview.setTextSize(16);
                    subTitleTxtview.setText("Register Now");
                    subTitleTxtview.setTextColor(context.getResources().getColor(R.color.app_theme_color));
                    subTitleTxtview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Acts only while the label still reads Register Now. A successful
                            // request changes the label, so the action runs once per bind.
                            if (subTitleTxtview.getText().toString().equalsIgnoreCase("Register Now")) {
                                register_for_project("request_sent", subTitleTxtview);
                            }
                        }
                    });
                    subTitleTxtview.setTypeface(Typeface.DEFAULT_BOLD);
                }

                projectDetailForLocalViewHolder.title.setGravity(Gravity.END);
                projectDetailForLocalViewHolder.sub_title.setGravity(Gravity.START);
                projectDetailForLocalViewHolder.innerLinearLayout.setGravity(Gravity.END);
                projectDetailForLocalViewHolder.innerLinearLayout.setLayoutParams(linearParams);

            } else {
                projectDetailForLocalViewHolder.imageView.setVisibility(View.GONE);
                projectDetailForLocalViewHolder.sub_title.setVisibility(View.VISIBLE);
                projectDetailForLocalViewHolder.title.setText(model.getTitle());
                projectDetailForLocalViewHolder.sub_title.setText(model.getSub_title());
                projectDetailForLocalViewHolder.title.setGravity(Gravity.END);
                projectDetailForLocalViewHolder.sub_title.setGravity(Gravity.START);
                projectDetailForLocalViewHolder.innerLinearLayout.setGravity(Gravity.END);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                projectDetailForLocalViewHolder.innerLinearLayout.setLayoutParams(linearParams);

            }

        } else if (getItemViewType(position) == VIEW_TYPE_RERA) {

            // Rera rows show the title and value with no further handling.
            ProjectDetailForReraViewHolder projectDetailForReraViewHolder = (ProjectDetailForReraViewHolder) holder;
            projectDetailForReraViewHolder.title.setText(model.getTitle());
            projectDetailForReraViewHolder.sub_title.setText(model.getSub_title());

        } else if (getItemViewType(position) == VIEW_TYPE_PROGRESS) {

            ProjectDetailForProgressViewHolder projectDetailForprogressviewholder = (ProjectDetailForProgressViewHolder) holder;

            // The sub-title must be a number string, because parseFloat throws on null or
            // non-numeric text. The value is rounded to the nearest whole percent: 37.6 gives 38,
            // which is shown as 38% Availability and set as the bar's progress.
            float availa = Float.parseFloat(model.getSub_title());
            int availability = Math.round(availa);
            // A value that rounds to 0, such as 0.4, hides both the text and the bar.
            if (availability != 0) {
                projectDetailForprogressviewholder.sub_title.setVisibility(View.VISIBLE);
                projectDetailForprogressviewholder.progressBar.setVisibility(View.VISIBLE);
                projectDetailForprogressviewholder.sub_title.setText(availability + "% Availability");
                projectDetailForprogressviewholder.progressBar.setProgress(availability);
            } else {
                projectDetailForprogressviewholder.sub_title.setVisibility(View.GONE);
                projectDetailForprogressviewholder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list after the building plans were inserted.
        return projectDetails.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Matches the type string case-insensitively, and any type other than the four known ones
        // falls back to the server layout. The type must not be null.
        if (projectDetails.get(position).getType().equalsIgnoreCase("server")) {
            return VIEW_TYPE_SERVER;
        } else if (projectDetails.get(position).getType().equalsIgnoreCase("local")) {
            return VIEW_TYPE_LOCAL;
        } else if (projectDetails.get(position).getType().equalsIgnoreCase("rera")) {
            return VIEW_TYPE_RERA;
        } else if (projectDetails.get(position).getType().equalsIgnoreCase("progress")) {
            return VIEW_TYPE_PROGRESS;
        } else {
            return VIEW_TYPE_SERVER;
        }


    }

    /**
     * First link of the Ask chain. Only a stored user who is not a free user may ask; others are
     * sent to the sign-up screen, and on the user's own project it only shows a toast. On success
     * it hands contentTextView to sendSmsToRealtor, which updates the label.
     */
    public void sendSmsToDeveloper(final String title, final TypefacedTextView contentTextView) {

        if (!myProject) {

            final Project project = projectArrayList.get(position);

            final UserDTO user = mApp.getPreferences().getUser();

            if (user != null && !user.isFreeUser()) {


                HashMap<String, Object> map = new HashMap<>();
                map.put("user_id", mApp.getPreferences().getUser().getUserId());
                map.put("project_name", project.getProjectName());
                map.put("category", "category_contact");
                // Records the ask as a CleverTap event and in Mixpanel before the SMS is
                // attempted, so both are logged even if sending fails.
                CommonUtils.sendCleverTapEvent(context, "evt_project_detail_ask", map);

                MixPanelHelper.setProjectAskMixPanelData("Ask button clicked",
                        project.getProjectName(), project.getId(), project.getCustomerName(), title, user.getName());
                String finalSMS = "";
                String developerName = project.getSalesRepresentative();
                String userName = user.getName();
                String userNumber = user.getMobileNo();
                String projectName = project.getProjectName();
                String location = project.getLocality() + ", " + project.getZone();

                // A premium flag of exactly 1 selects the premium message template; any other
                // value uses the standard one.
                if (project.getPremium() == 1) {
                    finalSMS = CommonUtils.smsToPremiumDeveloperForInfo(developerName,
                            userName, userNumber, projectName, location);
                } else {
                    finalSMS = CommonUtils.smsToDeveloperForInfo(developerName, userName, userNumber, projectName, location);
                }


                // Checksum expected by the SMS gateway
                String msgStr = "YOUR_SMS_USERNAME" + "YOUR_SMS_KEY" + "YOUR_SMS_PASSWORD" + "YOUR_SMS_SENDER_ID" + "91" + project.getSales_rep_mobile() + finalSMS;
                // CommonUtils.md5 is applied to the gateway username, key, password, sender id,
                // the 91-prefixed recipient and the message, in that order. The recipient and
                // message sent below must match what was hashed.
                String check = CommonUtils.md5(msgStr);

                // The recipient is the sales representative's number with 91 prepended. On failure
                // it logs and shows a toast, leaving the label as Ask so the user can retry.
                mApp.getAPIHelper().sendSmsToDeveloper("YOUR_SMS_USERNAME", "YOUR_SMS_PASSWORD", "91" + project.getSales_rep_mobile(), "YOUR_SMS_SENDER_ID", check, finalSMS, new APIHelper.OnRequestComplete<String>() {
                    @Override
                    public void onSuccess(String result) {
                        sendSmsToRealtor(contentTextView);
                    }

                    @Override
                    public void onFailure(APIResponse.Error error) {
                        Logger.error(error.getMessage());
                        Toast.makeText(context, "Could not send request. Please try again.", Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                showSignUpActivity();
            }
        } else {
            Toast.makeText(context, "Not Applicable for your project", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second link of the chain: texts a confirmation to the user's own number, then marks the
     * label Asked and emails the admin. With no stored user it does nothing.
     */
    public void sendSmsToRealtor(final TypefacedTextView contentTextView) {

        final Project project = projectArrayList.get(position);

        final UserDTO userDTO = mApp.getPreferences().getUser();

        if (userDTO != null) {
            String finalSMS;
            String msgStr;
            String salesRep_message;

            String developerName = project.getSalesRepresentative();
            String userName = userDTO.getName();
            String userNumber = userDTO.getMobileNo();
            String projectName = project.getProjectName();
            String location = project.getLocality() + ", " + project.getZone();
            // The admin copy of the developer message always uses the standard template, whatever
            // the project's premium flag.
            String developer_message = CommonUtils.smsToDeveloperForInfo(developerName, userName, userNumber, projectName, location);

            finalSMS = CommonUtils.smsToRealtor(userName, projectName, developerName);

            // Checksum expected by the SMS gateway
            msgStr = "YOUR_SMS_USERNAME" + "YOUR_SMS_KEY" + "YOUR_SMS_PASSWORD" + "YOUR_SMS_SENDER_ID" + "91" + userDTO.getMobileNo() + finalSMS;
            // salesRep_message holds the checksum, built like the one in sendSmsToDeveloper but
            // over the user's own 91-prefixed number.
            salesRep_message = CommonUtils.md5(msgStr);

            mApp.getAPIHelper().sendSmsToDeveloper("YOUR_SMS_USERNAME", "YOUR_SMS_PASSWORD", "91" + userDTO.getMobileNo(), "YOUR_SMS_SENDER_ID", salesRep_message, finalSMS, new APIHelper.OnRequestComplete<String>() {
                @Override
                public void onSuccess(String result) {
                    // Changing the text to Asked is what stops the Ask click handler from firing
                    // again.
                    contentTextView.setText("Asked");
                    contentTextView.setTextColor(context.getResources().getColor(R.color.text_blue_light));
                    Toast.makeText(context, "Request sent to the developer.", Toast.LENGTH_LONG).show();
                    // Passes both message texts to the admin email, which runs only after both SMS
                    // sends have succeeded.
                    emailToAdmin(project.getId(), userDTO.getEmail(), developer_message, finalSMS);
                }

                @Override
                public void onFailure(APIResponse.Error error) {
                    Logger.error(error.getMessage());
                    Toast.makeText(context, "Could not send request. Please try again.", Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * Both callbacks are empty, so a failed email gives no feedback and leaves the label
     * unchanged.
     */
    public void emailToAdmin(String projectId, String email, String devmessage, String realtorMessage) {
        mApp.getAPIHelper().sendEmailToAdmin(projectId, email, devmessage, realtorMessage, new APIHelper.ICallBack() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Unlike Ask, any stored user may register, free users included. When offline it returns
     * without any message.
     */
    public void register_for_project(final String requestStatus, final TextView subTitleTxtview) {
        if (myProject) {
            Toast.makeText(context, "Not Applicable for your project", Toast.LENGTH_LONG).show();
        } else if (ConnectivityHelper.isConnected()) {
            final Project project = projectArrayList.get(position);
            final UserDTO user = mApp.getPreferences().getUser();
            if (user == null) {
                showSignUpActivity();
                return;
            }
            String project_id = project.getId();
            String user_name = user.getName();
            String rera_number = user.getReraId();
            String company_name = user.getCompanyName();
            String mobile_number = user.getMobileNo();
            String realtor_email_id = user.getEmail();

            // Sends the user's name, RERA id, company, mobile and email along with requestStatus;
            // the bind code always passes request_sent.
            mApp.getAPIHelper().register_for_project(project_id,
                    user_name,
                    rera_number,
                    company_name,
                    mobile_number,
                    realtor_email_id,
                    requestStatus,
                    new APIHelper.OnRequestComplete<String>() {

                        @Override
                        public void onSuccess(String result) {
                            // The new text no longer matches Register Now, so the click handler
                            // stops acting. Failure only logs, which leaves the action available
                            // for another tap.
                            subTitleTxtview.setText("Request sent to developer");
                            subTitleTxtview.setTextColor(context.getResources().getColor(R.color.black));
                            Toast.makeText(context, "Request sent to developer.", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(APIResponse.Error error) {
                            Logger.error(error.getMessage());
                        }
                    });
        }
    }

    /**
     * Opens the profile registration screen from the adapter's context. It is used when no user is
     * stored and, for Ask, also for free users.
     */
    private void showSignUpActivity() {
        Intent intent = new Intent(context, RegisterProfileActivity.class);
        context.startActivity(intent);
    }

    /**
     * Lets the host react to the map button; the coordinates are the ones passed to the adapter.
     */
    public interface onItemClick {
        void itemClick(double latitude, double longitude);
    }

    /**
     * Holder for server sections. ButterKnife.bind fills these package-private fields through the
     * matching _ViewBinding class, so they must stay reachable from it. linearLayout is the body
     * the adapter empties and rebuilds on every bind.
     */
    public static class ProjectDetailForServerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.itemProjectDetail_title)
        TextView title;
        @BindView(R.id.itemProjectDetail_sub_title)
        TextView sub_title;
        @BindView(R.id.itemProjectDetail_relativeLayoutToggle)
        RelativeLayout relativeToggleLayout;
        @BindView(R.id.itemProjectDetail_Toggleimage)
        ImageView imageToggle;
        @BindView(R.id.itemProjectDetail_linearLayout)
        LinearLayout linearLayout;
        @BindView(R.id.itemProjectDetail_image)
        ImageView image;

        public ProjectDetailForServerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for local rows. sub_title is bound to the content id, and innerLinearLayout is the
     * view whose gravity and weight the bind code resets.
     */
    public static class ProjectDetailForLocalViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.itemProjectDetail_title)
        TextView title;
        @BindView(R.id.itemProjectDetail_content)
        TextView sub_title;
        @BindView(R.id.itemProjectDetail_image)
        ImageView imageView;
        @BindView(R.id.project_linear_layout)
        LinearLayout linearLayout;
        @BindView(R.id.project_inner_linear)
        LinearLayout innerLinearLayout;

        public ProjectDetailForLocalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for rera rows: just a title and a value, with the value also read from the content
     * id.
     */
    public static class ProjectDetailForReraViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.itemProjectDetail_title)
        TextView title;
        @BindView(R.id.itemProjectDetail_content)
        TextView sub_title;

        public ProjectDetailForReraViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the availability row; the bind code shows or hides the bar and the sub-title
     * together.
     */
    public static class ProjectDetailForProgressViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.itemProjectDetail_title)
        TextView title;
        @BindView(R.id.itemProjectDetail_sub_title)
        TextView sub_title;
        @BindView(R.id.progress)
        ProgressBar progressBar;

        public ProjectDetailForProgressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
