/*
 * Shows a list of Tracking_Structure records as cards, each with its tracking code and date. On a
 * click the card passes that record's track ID, code, date and email to the static
 * Archive_Fragment.Response_Scodes.Get_Response_Scode. Rows slide in the first time a position
 * beyond any seen before is bound.
 */
package ir.lormevel.adapter;

import android.content.Context;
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

import ir.lormevel.rullings_vsearch.Archive_Fragment;
import ir.lormevel.rullings_vsearch.R;
import ir.lormevel.structures.Tracking_Structure;

import java.util.List;

public class TrackingCode_Adapter extends RecyclerView.Adapter<TrackingCode_Adapter.MContactViewHolder> {

    private Context _context;
    /**
     * The caller's list is used directly; its size and order decide what is shown.
     */
    private List<Tracking_Structure> TrackingStructure;

    private int lastPosition = -1;
    Typeface tf;

    public TrackingCode_Adapter(List<Tracking_Structure> contactList,Context context) {
        this.TrackingStructure = contactList;
        this._context = context;
        tf = Typeface.createFromAsset(_context.getAssets(), "fonts/AdobeArabic.ttf");
    }

    @Override
    public int getItemCount() {
        return TrackingStructure.size();
    }

    @Override
    public void onBindViewHolder(MContactViewHolder contactViewHolder, final int i) {
        // Final so the click listener captures this record itself rather than its position, so the
        // values passed on click belong to this record.
        final Tracking_Structure ci = TrackingStructure.get(i);

        contactViewHolder.vTCode.setTypeface(tf);
        contactViewHolder.vTDate.setTypeface(tf);
        contactViewHolder.vTCode.setText(ci.Track_Code);
        contactViewHolder.vTDate.setText(ci.Date);

        contactViewHolder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called statically with the record's four fields and no context or adapter
                // reference.
                Archive_Fragment.Response_Scodes.Get_Response_Scode(ci.Track_ID,ci.Track_Code,ci.Date,ci.Email);
            }
        });

        setAnimation(contactViewHolder.container, i);

    }

    @Override
    public MContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.card_layout, viewGroup, false);

        return new MContactViewHolder(itemView);
    }

    public static class MContactViewHolder extends RecyclerView.ViewHolder {

        protected TextView vTCode;
        protected TextView vTDate;
        protected CardView card_view;
        LinearLayout container;
        public MContactViewHolder(View v) {
            super(v);
            // These IDs must exist in card_layout, or the fields stay null and binding fails.
            vTCode = (TextView) v.findViewById(R.id.txtTracking_Code);
            vTDate = (TextView) v.findViewById(R.id.txtDateTime);
            card_view = (CardView) v.findViewById(R.id.card_view);
            container = (LinearLayout)v.findViewById(R.id.item_layout_container);

        }
    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Runs only when position exceeds lastPosition; raising lastPosition keeps rebinds of
            // earlier rows from animating again.
            Animation animation = AnimationUtils.loadAnimation(_context, R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
