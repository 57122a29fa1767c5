/*
 * The activity Android starts: the realistic card above the swipeable deck, built in code. The
 * accent comes from the stored Accent.PREF_KEY through Accent.normalize, the deck holds a fixed
 * list of link cards, the settled card is shown on the realistic card, and tapping the settled
 * card turns live on or off for both views.
 */
package com.brivero.mycard;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a RealCardView above a CardDeckView and listens to the deck.
 */
public class MainActivity extends Activity implements CardDeckView.Listener {

    /** The link cards in the deck, by label. */
    private static final String[] LABELS = {"Cash App", "Venmo", "PayPal", "WiFi", "Contact Card"};

    private final List<CardRenderer.Face> faces = new ArrayList<>();
    private RealCardView card;
    private CardDeckView deck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = Accent.normalize(PreferenceManager.getDefaultSharedPreferences(this)
                .getString(Accent.PREF_KEY, null));

        card = new RealCardView(this);
        card.setAccent(Accent.color(key), Accent.deep(key));
        card.setAccentKey(key);

        for (String label : LABELS) {
            CardRenderer.Face f = new CardRenderer.Face();
            f.kindLabel = label;
            f.iconKind = PlatformIcons.kindForLabel(label);
            faces.add(f);
        }
        deck = new CardDeckView(this);
        deck.setAccent(Accent.color(key), Accent.deep(key));
        deck.setAccentKey(key);
        deck.setFaces(faces, 0);
        deck.setListener(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(card, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(deck, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
        onSettled(0);
    }

    /** Shows the settled face on the realistic card. */
    @Override
    public void onSettled(int slot) {
        CardRenderer.Face from = faces.get(slot), to = card.face();
        to.name = from.name;
        to.kindLabel = from.kindLabel;
        to.iconKind = from.iconKind;
        to.iconColor = from.iconColor;
        to.iconGlyph = from.iconGlyph;
        to.tapsText = from.tapsText;
        to.addCard = from.addCard;
        to.locked = from.locked;
        to.ghost = from.ghost;
        card.invalidate();
    }

    /** The settled card was tapped: live on or off for both views. */
    @Override
    public void onSlotTapped(int slot) {
        boolean live = !card.isLive();
        card.setLive(live);
        deck.setLive(live);
    }
}
