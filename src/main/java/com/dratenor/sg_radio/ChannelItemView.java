/*
 * Builds one grid row for a station by inflating a row layout and adding it as this
 * RelativeLayout's only child, with name, slogan and language filled in at construction. The two
 * lower lines get a tint that depends on the language. bind later swaps those lines for the
 * current programme's title and artist and sets its cover art.
 */
package com.dratenor.sg_radio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratenor.player.AppState;
import com.dratenor.player.Station;
import com.dratenor.metadata.Programme;

class ChannelItemView extends RelativeLayout {
    TextView titleText;
    TextView subtitleText;
    TextView detailText;
    ImageView albumArt;
    final GridFragment owner;

    public ChannelItemView(GridFragment owner, Context context, Station channel, LayoutInflater inflater, ViewGroup parent) {
            super(context);
            this.owner = owner;

            // Inflated with attachToRoot false, so the parent only supplies layout parameters; the
            // row is attached to this view by addView at the end of the constructor.
            View itemView = inflater.inflate(R.layout.view_select_item2, parent, false);

            this.titleText = (TextView) itemView.findViewById(R.id.tx1);
            this.subtitleText = (TextView) itemView.findViewById(R.id.tx2);
            this.detailText = (TextView) itemView.findViewById(R.id.tx3);
            this.albumArt = (ImageView) itemView.findViewById(R.id.imgAlbum);

            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.textSizeLarge);
            this.titleText.setText(channel.name);
            this.titleText.setSingleLine(true);
            this.titleText.setTextColor(Color.WHITE);

            this.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.textSizeMedium);
            this.subtitleText.setText(channel.slogan);
            this.subtitleText.setSingleLine(true);
            this.subtitleText.setTextColor(this.colorFor(channel.language));

            this.detailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.textSizeSmall);
            this.detailText.setText(channel.language);
            this.detailText.setSingleLine(true);
            this.detailText.setTextColor(this.colorFor(channel.language));

            // Keeps the cover's aspect ratio when bind caps its height.
            this.albumArt.setAdjustViewBounds(true);

            
          	this.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_000000_000000));

          	this.addView(itemView);

    }

	private int colorFor(String language) {
            // The checks run in this order and the first substring found wins. For example,
            // "Mandarin, English" gets 0xFFFFDDDD, and a language that matches none gets grey
            // 0xFFCCCCCC. The language must not be null, since contains is called on it.
            return language.contains("Mix") ? 0xFFDDFFFF : (language.contains("Mandarin") ? 0xFFFFDDDD : (language.contains("Malay") ? 0xFFDDFFDD : (language.contains("English") ? 0xFFDDDDFF : (language.contains("Tamil") ? 0xFFFFFFDD : 0xFFCCCCCC))));
    }

    public void setAlbumArt(Bitmap bitmap) {

                    this.albumArt.setImageBitmap(bitmap);
    }

    /**
     * A null track blanks the cover and both lower lines, replacing the slogan and language set in
     * the constructor.
     */
    public void bind(Programme track) {
            if (track != null && track.cover != null) {
               // Caps the cover at 4 pixels under the row's current height, for example 96 for a
               // 100-pixel row.
               this.albumArt.setMaxHeight(this.getHeight() - 4);
            }

            this.albumArt.setImageBitmap((track == null ? null : track.cover));
            this.subtitleText.setText((track == null ? "" : track.title));
            this.detailText.setText((track == null ? "" : track.artist));
    }
}
