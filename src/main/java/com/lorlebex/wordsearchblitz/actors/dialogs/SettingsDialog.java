/*
 * Settings panel with on/off toggles for music and sound and a colour swatch for the player's name
 * colour. Each change is written to the static Settings fields and saved at once, and the audio
 * toggles also pass the new state to WSBlitz.audio. The swatch is a 64×64 texture made from a
 * filled Pixmap. Picking a colour disposes the old texture and builds a new one, and remove
 * disposes whichever texture is current when the dialog closes.
 */
package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorlebex.wordsearchblitz.Settings;
import com.lorlebex.wordsearchblitz.WSBlitz;

public class SettingsDialog extends GameDialog {
    /**
     * Kept as a field so remove can reach the swatch's current texture.
     */
    private ImageButton _color;

    public SettingsDialog() {
        Table table = getContentTable();
        getTitleLabel().setText("Settings");
        getCell(table).top();

        table.row();
        // The initial label reflects the setting at construction time.
        final ImageTextButton music = new ImageTextButton(Settings.isMusicEnabled ? "On" : "Off", WSBlitz.skin, "default");
        music.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                ((ImageTextButton) event.getListenerActor()).setText(Settings.isMusicEnabled ? "Off" : "On");
                // The text is set from the value before it flips, so the label reads "Off" exactly
                // when music turns off.
                Settings.isMusicEnabled = !Settings.isMusicEnabled;
                Settings.save();
                WSBlitz.audio.setMusicEnabled(Settings.isMusicEnabled);
                // Turning music on starts the track again; turning it off only calls
                // setMusicEnabled.
                if (Settings.isMusicEnabled) WSBlitz.audio.playMusic(Gdx.files.internal("audio/music.mp3"));
            }
        });
        // Column 0 is fixed at 300 wide so the three row labels line up.
        table.columnDefaults(0).width(300);
        table.add("Music", "dialog");
        table.add(music);

        table.row();
        final ImageTextButton sound = new ImageTextButton(Settings.isSoundEnabled ? "On" : "Off", WSBlitz.skin, "default");
        sound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                ((ImageTextButton) event.getListenerActor()).setText(Settings.isSoundEnabled ? "Off" : "On");
                Settings.isSoundEnabled = !Settings.isSoundEnabled;
                Settings.save();
                WSBlitz.audio.setSoundEnabled(Settings.isSoundEnabled);
            }
        });
        table.add("Sound", "dialog");
        table.add(sound);

        table.row();
        table.add("Name Color", "dialog").center();
        // The swatch is a solid 64×64 square in the saved name colour.
        Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        pixmap.setColor(Settings.nameColor);
        pixmap.fill();
        // The same button is captured as the final local for the listener and kept as _color for
        // remove.
        final ImageButton color = _color = new ImageButton(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
        color.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ColorPickerDialog d = new ColorPickerDialog(new ColorPickerDialog.ColorPickerListener() {
                    @Override
                    public void colorPicked(Color pickedColor) {
                        // A fresh Pixmap is filled in the picked colour; the old texture is
                        // disposed before its drawable is replaced.
                        Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
                        pixmap.setColor(pickedColor);
                        pixmap.fill();
                        ((TextureRegionDrawable) color.getStyle().imageUp).getRegion().getTexture().dispose();
                        color.getStyle().imageUp = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
                        // Re-applying the style and invalidating makes the button pick up and lay
                        // out the new image.
                        color.setStyle(color.getStyle());
                        color.invalidate();
                        pixmap.dispose();
                        Settings.nameColor = pickedColor;
                        Settings.save();
                    }
                });
                d.show(getStage());
            }
        });
        // The texture built above already holds the pixels, so this Pixmap is freed once the
        // button exists.
        pixmap.dispose();
        table.add(color);

        ImageTextButton close = new ImageTextButton("Close", WSBlitz.skin, "default");
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WSBlitz.audio.playSound(WSBlitz.Sounds.click);
                remove();
            }
        });
        // Close goes in the dialog's button table, below the content rows.
        getButtonTable().add(close);
    }

    @Override
    public boolean remove() {
        // The swatch's texture goes with the dialog.
        ((TextureRegionDrawable) _color.getStyle().imageUp).getRegion().getTexture().dispose();
        return super.remove();
    }
}
