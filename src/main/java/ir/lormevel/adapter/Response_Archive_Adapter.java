/*
 * Lists archived responses from two parallel lists of row IDs and saved text, and lets the user
 * delete or share each one. Binding shows the text as plain text and attaches two click handlers
 * that capture the row's position. Delete removes the row whose id matches from the
 * Response_archive table, then drops that position from both lists through removeAt. Share sends
 * the text plus a fixed trailer through the system chooser. The lists are mutated in place, so any
 * caller holding them sees the removals.
 */
package ir.lormevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.lormevel.rullings_vsearch.DB;
import ir.lormevel.rullings_vsearch.R;

import java.io.IOException;
import java.util.ArrayList;

public class Response_Archive_Adapter extends RecyclerView.Adapter<Response_Archive_Adapter.MContactViewHolder> {
    private Context _context;
    private ArrayList<String> arrayID;
    /**
     * Must stay aligned index for index with arrayID; removeAt removes from both together.
     */
    private ArrayList<String> arrayContent;

    private int lastPosition = -1;
    Typeface tf;

    public Response_Archive_Adapter(ArrayList<String> arrayID, ArrayList<String> arrayContent,Context context) {
        this.arrayID = arrayID;
        this.arrayContent = arrayContent;
        this._context = context;

        tf = Typeface.createFromAsset(_context.getAssets(), "fonts/AdobeArabic.ttf");

    }

    @Override
    public int getItemCount() {
        // The size comes from arrayID, so arrayContent must be at least as long.
        return arrayID.size();
    }

    @Override
    public void onBindViewHolder(MContactViewHolder contactViewHolder, final int i) {

        contactViewHolder.txtArchive.setTypeface(tf);
        // Plain setText with no HTML parsing, matching the plain text Response_Adapter stores in
        // the content column.
        contactViewHolder.txtArchive.setText(arrayContent.get(i));

        contactViewHolder.txtRemove.setTypeface(tf);
        contactViewHolder.txtShare.setTypeface(tf);

        // i is fixed at bind time, so this handler is right only while rows after a removal are
        // rebound with their shifted positions.
        contactViewHolder.txtRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DB db = new DB(_context);
                db.GetPackageName(_context.getApplicationContext().getPackageName());
                db.CreateFile();
                try {
                    db.CreateandOpenDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                SQLiteDatabase sql = db.openDataBase();

                String TBname = "Response_archive";
                // A parameterized delete on the id column; if no row matches, nothing is deleted
                // but the entry is still removed from the lists below.
                sql.delete(TBname, "id" + "=?", new String[]{arrayID.get(i)});
                sql.close();
                // The UI is updated only after the database has been closed, whether or not a row
                // was deleted.
                removeAt(i);
            }
        });

        contactViewHolder.txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The saved text comes first, followed by a blank line, a fixed title line and a
                // link.
                shareIntent.putExtra(Intent.EXTRA_TEXT, (arrayContent.get(i)+"\n\nدستیار صوتی احکام\n\n" + "https://share.example"));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");

                // The chooser lets the user pick the receiving app each time instead of a default.
                _context.startActivity(Intent.createChooser(shareIntent, "Share..."));
            }
        });

        setAnimation(contactViewHolder.container, i);

    }

    @Override
    public MContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.card_archive_layout, viewGroup, false);

        return new MContactViewHolder(itemView);
    }

    public static class MContactViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtArchive;
        protected TextView txtShare;
        protected TextView txtRemove;

        protected CardView card_archive_view;
        LinearLayout container;

        public MContactViewHolder(View v) {
            super(v);
            txtArchive = (TextView) v.findViewById(R.id.txtArchive);
            txtShare = (TextView) v.findViewById(R.id.txtShare);
            txtRemove = (TextView) v.findViewById(R.id.txtRemove);
            card_archive_view = (CardView) v.findViewById(R.id.card_archive_view);
            container = (LinearLayout)v.findViewById(R.id.item_archive_layout_container);

        }
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Same rule as the other adapters: a row animates only when its position exceeds every
            // position animated before.
            Animation animation = AnimationUtils.loadAnimation(_context, R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Position must be a valid index in both lists, or remove throws IndexOutOfBoundsException
     * before any notification.
     */
    public void removeAt(int position) {
        arrayContent.remove(position);
        arrayID.remove(position);

        // Animates the removal of that one card; the range notification that follows refreshes the
        // positions after it.
        notifyItemRemoved(position);
        // Rebind the following items so their click handlers use the shifted positions
        notifyItemRangeChanged(position, arrayContent.size());

    }

}
