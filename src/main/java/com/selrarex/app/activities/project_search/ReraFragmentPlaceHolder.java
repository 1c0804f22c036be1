/*
 * Pager page for one RERA form, showing one line of text whose underlined word View opens the
 * form's URL in whatever app handles ACTION_VIEW. The URL comes from the arguments set by
 * newInstance, and onCreateView builds the linked text from it.
 */
package com.selrarex.app.activities.project_search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selrarex.app.R;

public class ReraFragmentPlaceHolder extends Fragment {

    private static final String EXTRA_URL = "extra_url";

    /**
     * Read from the arguments in onCreate, which runs before onCreateView builds the link text.
     */
    private String url = "";
    private WebView webView;


    public static ReraFragmentPlaceHolder newInstance(String url) {

        Bundle args = new Bundle();
        ReraFragmentPlaceHolder fragment = new ReraFragmentPlaceHolder();
        args.putString(EXTRA_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(EXTRA_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rera_placeholder, container, false);
        TextView textView = (TextView) view.findViewById(R.id.txt_reralink);
        // The URL is placed into the markup as is; after fromHtml, the visible text starts with
        // View at offsets 0 to 4, carrying an underline span.
        String result = "<a href='" + url + "'><u>View</u></a> project RERA window in full screen";
        Spanned sp = Html.fromHtml(result);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(sp);
        // Only underline spans within the first ten characters are collected, which covers the
        // View word at the start of the text.
        UnderlineSpan[] underlines = spannableString.getSpans(0, 10, UnderlineSpan.class);

        // Make the underlined "View" text open the RERA url in an external viewer
        for(UnderlineSpan span : underlines) {
            int start = spannableString.getSpanStart(span);
            int end = spannableString.getSpanEnd(span);
            int flags = spannableString.getSpanFlags(span);

            ClickableSpan myActivityLauncher = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            };
            // The clickable span copies the underline's range and flags, so exactly the underlined
            // word becomes tappable.
            spannableString.setSpan(myActivityLauncher, start, end, flags);
        }


        textView.setText(spannableString);
        textView.setLinksClickable(true);
        // LinkMovementMethod routes taps on the text to its clickable spans; without it, onClick
        // never fires.
        textView.setMovementMethod(LinkMovementMethod.getInstance());


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
