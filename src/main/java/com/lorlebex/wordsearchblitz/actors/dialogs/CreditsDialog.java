/*
 * Shows the game credits as a single centered column: a developer section, a prompt with a Go
 * button for the studio's other games, a music section, a sound effects section, and an OK button.
 * Headings use the "default" label style tinted with the skin's "blue" color, and the credited
 * names use the "dialog" style. The wording of the other-games prompt and the link that Go opens
 * both depend on whether the native methods report that the app store is available. Go leaves the
 * dialog open, while OK closes it.
 */
package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorlebex.wordsearchblitz.WSBlitz;

/**
 * Dialog to show credits for various game elements
 */
public class CreditsDialog extends GameDialog {
    /**
     * Instantiates a new CreditsDialog
     */
    public CreditsDialog() {
        Table table = getContentTable();
        getTitleLabel().setText("Credits");
        getCell(table).top();

        // Every cell added after this line is centered, which keeps the headings, names and
        // buttons in one centered column.
        table.defaults().align(Align.center);

        Label developedBy = new Label("Developed By", WSBlitz.skin, "default");
        developedBy.setColor(WSBlitz.skin.getColor("blue"));
        table.add(developedBy);
        table.row();
        // Name lines are plain labels in the "dialog" style under their tinted heading.
        table.add(new Label("Alex Fairweather", WSBlitz.skin, "dialog"));

        table.row().padTop(25);
        // The store-specific text is split over two lines, so the center alignment below is what
        // centers the second line as well.
        Label otherGames = new Label(WSBlitz.nativeMethods.playStoreAvailable() ? "Check out our other games\non Google Play!" : "Check out our other games!", WSBlitz.skin, "default");
        otherGames.setAlignment(Align.center);
        otherGames.setColor(WSBlitz.skin.getColor("blue"));
        table.add(otherGames);
        table.row();
        ImageTextButton go = new ImageTextButton("Go!", WSBlitz.skin, "default");
        go.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                // Store availability is asked again at click time rather than reused from the
                // label above. Both answers come from the same call, so the text and the link
                // agree as long as that call returns the same value each time.
                WSBlitz.nativeMethods.openUrl(WSBlitz.nativeMethods.playStoreAvailable()
                        ? "https://play.google.com/store/apps/developer?id=Alex+Fairweather"
                        : "http://www.studio.example");
            }
        });
        table.add(go);

        table.row().padTop(25);
        Label musicBy = new Label("Music By", WSBlitz.skin, "default");
        musicBy.setColor(WSBlitz.skin.getColor("blue"));
        table.add(musicBy);
        table.row();
        // The credited site is plain label text with no listener, so it cannot be tapped.
        table.add(new Label("Kevin MacLeod (www.incompetech.com)", WSBlitz.skin, "dialog"));

        table.row().padTop(25);
        Label soundFx = new Label("Sound FX", WSBlitz.skin, "default");
        soundFx.setColor(WSBlitz.skin.getColor("blue"));
        table.add(soundFx);
        table.row();
        table.add(new Label("FreeSFX (www.freesfx.co.uk)", WSBlitz.skin, "dialog"));

        table.row().padTop(25);
        // Only this button closes the dialog; Go leaves it open.
        ImageTextButton ok = new ImageTextButton("OK", WSBlitz.skin, "default");
        ok.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                remove();
            }
        });
        table.add(ok);

        // Sizes the dialog to fit the finished table.
        pack();
    }
}
