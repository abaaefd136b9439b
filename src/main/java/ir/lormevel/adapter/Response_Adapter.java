/*
 * Shows search responses as cards from three parallel lists of IDs, titles and comment HTML, and
 * lets the user archive a response. The list size comes from arrayID, and each bind renders the
 * row's HTML and records its plain displayed text in strTemp at that position. A click on imgOk
 * reads that stored text, inserts it into the Response_archive table and starts SendID_Service
 * with the row's ID. It then calls back into the hosting context. The constructor requires that
 * context to implement ResponseList_Fragment.CallbackResponseArchives.
 */
package ir.lormevel.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.lormevel.rullings_vsearch.DB;
import ir.lormevel.rullings_vsearch.R;
import ir.lormevel.rullings_vsearch.ResponseList_Fragment;
import ir.lormevel.services.SendID_Service;

import java.io.IOException;
import java.util.ArrayList;

public class Response_Adapter extends RecyclerView.Adapter<Response_Adapter.MContactViewHolder> {
    private Context _context;
    private ArrayList<String> arrayID;
    private ArrayList<String> arrayTitle;
    private ArrayList<String> arrayComment;
    /**
     * Indexed by adapter position and grown on demand during binding; a slot stays null until its
     * row has been bound once.
     */
    private ArrayList<String> strTemp;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Scratch array overwritten on every bind that splits a title; it is read only within that
     * same bind.
     */
    private String[] tmp;
    Typeface tf;
    private ResponseList_Fragment.CallbackResponseArchives callbackResponseArchive;

    public Response_Adapter(ArrayList<String> arrayID, ArrayList<String> arrayTitle,ArrayList<String> arrayComment, Context context) {
        this.arrayID = arrayID;
        this.arrayTitle = arrayTitle;
        this.arrayComment = arrayComment;
        this._context = context;

        // The font is loaded once per adapter and applied to each bound row.
        tf = Typeface.createFromAsset(_context.getAssets(), "fonts/AdobeArabic.ttf");

        strTemp = new ArrayList<String>();
        try {
            // The cast fails unless the context implements the callback, and the exception is
            // rethrown, so construction fails rather than the later click.
            callbackResponseArchive = (ResponseList_Fragment.CallbackResponseArchives) _context;
        } catch (ClassCastException e) {
            Log.e(getClass().getSimpleName(), _context.getClass().getSimpleName()
                    + " must implement Callback interface!", e);
            throw e;
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from arrayID alone, so arrayTitle and arrayComment must hold at least as
        // many entries.
        return arrayID.size();
    }

    @Override
    public void onBindViewHolder(MContactViewHolder contactViewHolder, final int i) {

        // The asterisks are escaped because * is a regex quantifier. For example, "A***B" splits
        // to ["A","B"] and shows paragraph A, a break, B, two breaks, then the comment.
        if(arrayTitle.get(i).contains("***")) {
            tmp = arrayTitle.get(i).split("\\*\\*\\*");
            contactViewHolder.txtResult.setText(Html.fromHtml("<p>"+ tmp[0]
                    + "</p><br/>" + tmp[1] + "<br/><br/>"+ arrayComment.get(i)));
        }
        else {
            // Without the marker the title is not shown at all; only the comment HTML is rendered.
            contactViewHolder.txtResult.setText(Html.fromHtml(arrayComment.get(i)));
        }

        contactViewHolder.txtResult.setTypeface(tf);
        contactViewHolder.imgOk.setTypeface(tf);

        // Keeps the plain text as displayed, with HTML rendered, at the row's position: a row can be
        // bound more than once and in any order. The click handler saves strTemp.get(i).
        while (strTemp.size() <= i)
            strTemp.add(null);
        strTemp.set(i, contactViewHolder.txtResult.getText().toString());

        contactViewHolder.imgOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click opens the database afresh: package name, CreateFile,
                // CreateandOpenDataBase, then openDataBase. An IOException is only printed, and
                // execution still reaches openDataBase.
                DB db = new DB(_context);
                db.GetPackageName(_context.getApplicationContext().getPackageName());
                db.CreateFile();
                try {
                    db.CreateandOpenDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                SQLiteDatabase sql = db.openDataBase();

                ContentValues VALUE = new ContentValues();
                // Stores the rendered plain text, not the HTML, which is why
                // Response_Archive_Adapter can show archived content with a plain setText.
                VALUE.put("content", strTemp.get(i));

                sql.insert("Response_archive", null, VALUE);
                sql.close();

                // The ID at the same position as the archived text is sent under the "ID_RES"
                // extra.
                Intent response = new Intent(_context,SendID_Service.class);
                response.putExtra("ID_RES",arrayID.get(i));
                _context.startService(response);
                // Runs only after the insert and the service start, so the host reacts once the
                // entry is already saved.
                callbackResponseArchive.ResponseArchive_Fragment();
            }
        });

        setAnimation(contactViewHolder.container, i);

    }




    @Override
    public MContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.card_result_layout, viewGroup, false);

        return new MContactViewHolder(itemView);
    }

    public static class MContactViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtResult;
        LinearLayout container;
        protected TextView imgOk;
        protected CardView card_result_view;

        public MContactViewHolder(View v) {
            super(v);
            // Each ID must exist in card_result_layout, or the matching field stays null and
            // binding fails.
            txtResult = (TextView) v.findViewById(R.id.txtResult);
            imgOk = (TextView) v.findViewById(R.id.imgOk);
            card_result_view = (CardView) v.findViewById(R.id.card_result_view);
            container = (LinearLayout)v.findViewById(R.id.item_result_layout_container);

        }
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Only positions beyond the highest one animated so far slide in. For example, after
            // binding 0, 1 and 2 lastPosition is 2, so rebinding 1 while scrolling back shows no
            // animation.
            Animation animation = AnimationUtils.loadAnimation(_context, R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;

        }
    }

}
