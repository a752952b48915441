/*
 * Renders one Feature2 as a card: the public constructor fixes the feature_card layout and keeps
 * the feature. setupInnerViewElements looks up the title, subtitle, lock and sale views and fills
 * them from the feature. It also keeps the lock view, so setUnlockedIcon can later swap that
 * view's drawable.
 */
package lorrator.android.wikiexplorer.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.products.Feature2;

import it.gmariotti.cardslib.library.internal.Card;

public class FeatureCard extends Card {
    private TextView titleView;
    private TextView subtitleView;
    private ImageView lockIcon;
    private ImageView saleBadge;

    private Feature2 feature;

    private FeatureCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public FeatureCard(Context context, Feature2 feature) {
        this(context, R.layout.feature_card);
        this.feature = feature;
    }

    public Feature2 getFeature() {
       return this.feature;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Checked before any view is touched, so a card built with a null feature fails here
        // rather than part-way through binding.
        if (this.feature==null) throw new IllegalArgumentException("A Feature is required");

        titleView = (TextView) view.findViewById(R.id.feature_card_main_inner_title);
        subtitleView = (TextView) view.findViewById(R.id.feature_card_main_inner_subtitle);
        lockIcon = (ImageView) view.findViewById(R.id.featureLockStatus);
        saleBadge = (ImageView) view.findViewById(R.id.saleStatus);

        titleView.setText(feature.getTitle());
        subtitleView.setText(feature.getDescription());

        // Only the unlocked case sets a drawable; a locked feature keeps whatever the layout
        // declares.
        if (feature.getUnlocked()) lockIcon.setImageResource(R.drawable.ic_action_lock_open);

        // Example: locked and on sale shows the badge, while unlocked hides it whatever onSale
        // holds. INVISIBLE keeps the badge's space in the layout.
        if (feature.getUnlocked()==false && feature.getOnSale()==true) {
            saleBadge.setVisibility(View.VISIBLE);
        }
        else {
            saleBadge.setVisibility(View.INVISIBLE);
        }
    }

    public void setUnlockedIcon(boolean unlocked) {
        // lockIcon is only assigned in setupInnerViewElements, so before binding this call does
        // nothing.
        if (lockIcon != null) {
            if (unlocked==true) {
                lockIcon.setImageResource(R.drawable.ic_action_lock_open);
            }
            else {
                lockIcon.setImageResource(R.drawable.ic_action_lock_closed);
            }
        }
    }
}
