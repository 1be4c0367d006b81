/*
 * Shows a grid of solid-color swatches taken from the skin, and hands the chosen Color to the
 * listener before closing. Five base colors are always offered; ten more are added when the native
 * methods report that extended colors should be shown, giving 15 in total. Each swatch is a 64x64
 * Pixmap filled with its color and uploaded to its own Texture. The pixmap is freed right away,
 * while the textures live as long as the dialog and are freed in remove(), which finds them
 * through the swatch table.
 */
package com.lorlebex.wordsearchblitz.actors.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lorlebex.wordsearchblitz.WSBlitz;

/**
 * Dialog to allow user to select a color
 */
public class ColorPickerDialog extends GameDialog {

    /**
     * Called without a null check when a swatch is clicked, so it must be non-null.
     */
    private ColorPickerListener _listener;

    /**
     * Kept so remove() can reach the swatch textures. Every child must be an ImageButton whose
     * imageUp is a TextureRegionDrawable, or the casts in remove() fail.
     */
    private Table _swatches;

    /**
     * Instantiates a new ColorPickerDialog
     * @param listener The ColorPickerListener to notify when a color is selected
     */
    public ColorPickerDialog(ColorPickerListener listener) {
        _listener = listener;

        Table table = getContentTable();
        getTitleLabel().setText("Pick a Color");
        getCell(table).top();

        table.row();
        Label l = new Label("The color you select below will be used\nfor your name in the online rankings.", WSBlitz.skin, "dialog");
        l.setAlignment(Align.center);
        table.add(l);

        table.row().padTop(10);

        Table t = _swatches = new Table();
        // Aligns the swatch rows to the bottom of the swatch table.
        t.bottom();

        // The order added here is the order of the swatches in the grid, left to right and then
        // row by row.
        Array<Color> allowedColors = new Array<Color>();
        allowedColors.add(WSBlitz.skin.getColor("user-black"));
        allowedColors.add(WSBlitz.skin.getColor("user-blue"));
        allowedColors.add(WSBlitz.skin.getColor("user-red"));
        allowedColors.add(WSBlitz.skin.getColor("user-gray"));
        allowedColors.add(WSBlitz.skin.getColor("user-green"));

        // With extended colors there are 15 swatches in three full rows; without them there are 5
        // swatches in a single row.
        if (WSBlitz.nativeMethods.showExtendedColors()) {
            allowedColors.add(WSBlitz.skin.getColor("user-ext-maroon"));
            allowedColors.add(WSBlitz.skin.getColor("user-ext-green"));
            allowedColors.add(WSBlitz.skin.getColor("user-ext-dark-purple"));
            allowedColors.add(WSBlitz.skin.getColor("user-ext-purple"));
            allowedColors.add(WSBlitz.skin.getColor("user-ext-pink"));

            allowedColors.add(WSBlitz.skin.getColor("user-ext-ocean"));
            allowedColors.add(WSBlitz.skin.getColor("user-ext-brown"));
            allowedColors.add(WSBlitz.skin.getColor("user-ext-teal"));
            allowedColors.add(WSBlitz.skin.getColor("user-ext-orange"));
            allowedColors.add(WSBlitz.skin.getColor("user-ext-dark-green"));
        }

        for (int i = 0; i < allowedColors.size; i++) {
            final Color c = allowedColors.get(i);
            Pixmap p = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
            p.setColor(c);
            p.fill();
            // Creating the Texture copies the pixmap's pixels into it, which is why the pixmap can
            // be disposed a few lines below while the texture is still in use.
            ImageButton color = new ImageButton(new TextureRegionDrawable(new TextureRegion(new Texture(p))));
            color.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Each listener keeps its own final copy of the loop's color, so a click
                    // reports the swatch that was pressed.
                    _listener.colorPicked(c);
                    remove();
                }
            });

            p.dispose();

            t.add(color).padRight(10);

            // five swatches per row
            if ((i+1) % 5 == 0) {
                // Breaks after every fifth swatch: i = 4 gives (4+1) % 5 == 0, so the sixth swatch
                // starts a new row. After the last full row this still adds one trailing empty
                // row.
                t.row().padTop(10);
            }
        }

        table.add(t);
    }

    /**
     * A swatch click and GameDialog's back handling both close the dialog through remove(), so the
     * textures are freed on either path.
     */
    @Override
    public boolean remove() {
        // The swatches' textures go with the dialog.
        for (Actor a : _swatches.getChildren()) ((TextureRegionDrawable) ((ImageButton) a).getStyle().imageUp).getRegion().getTexture().dispose();
        // GameDialog's remove then gives focus back and detaches the dialog.
        return super.remove();
    }

    /**
     * Listener to notify after the color is selected
     */
    public interface ColorPickerListener {
        /**
         * Callback when color is selected
         * @param c The selected color
         */
        void colorPicked(Color c);
    }
}
