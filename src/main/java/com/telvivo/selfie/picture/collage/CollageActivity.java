/*
 * Runs an interactive photo collage editor: it loads the chosen photos off the main thread,
 * arranges them as pieces through layout groups, and lets the user change the layout, the
 * background (color, pattern texture or blurred photo), spacing, corners, zoom and aspect ratio,
 * and add image or text stickers before exporting a PNG. The inner CollageView draws the collage
 * and handles touches, while the activity wires the tab panels and dialogs to it. They share state
 * through fields such as selectedPhoto, editMode, the ratio parts and the parallel photoBitmaps
 * and photoStates arrays. The view can only be built once LoadImageTask has filled photoBitmaps,
 * so every tab strip that depends on the photo count is set up in its onPostExecute. The scrapBook
 * flag switches between a fitted grid and free pieces with shadows, handles and a masked border.
 */
package com.telvivo.selfie.picture.collage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selmeria.filter.echo.libs.GPUImageView;
import com.selmeria.libs.blur.BitmapBlur;
import com.telvivo.selfie.picture.collage.colorpick.LineColorPicker;
import com.telvivo.selfie.picture.collage.cropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import config.AppConfig;
import colorpicker.OnColorChangedListener;
import config.AdConfig;
import dialog.ExitCallback;
import dialog.ExitDialog;
import filters.FilterFactory;
import gpuimage.GPUImageFilter;
import imaging.BitmapScaler;
import layouts.LayoutBuilder;
import layouts.MaskSpec;
import materialdialogs.DialogAction;
import com.telvivo.selfie.picture.collage.MaterialDialog;
import materialdialogs.Theme;
import pattern.PatternAdapter;
import pattern.PatternGroup;
import pattern.PatternRepository;
import piece.ImageUtils;
import piece.PhotoState;
import piece.Piece;
import com.telvivo.selfie.picture.collage.PieceGroup;
import piece.TouchController;
import sticker.StickerAdapter;
import sticker.StickerResources;
import stickerview.StickerEditor;
import stickerview.StickerView;
import tasks.TaskRunnable;

/**
 * Main interactive editor for collage or scrapbook layouts.
 *
 * <p>The activity hosts three layers:</p>
 * <ul>
 *     <li>{@link CollageView} for photos and background rendering</li>
 *     <li>sticker/text layers added over the collage</li>
 *     <li>bottom/top tab panels for editing actions</li>
 * </ul>
 */
public class CollageActivity extends BaseAdActivity implements View.OnClickListener {

    /**
     * Current editing panel. updatePanels and updateToolPanel read it to decide which bottom panel
     * or tab strip is visible; tab handlers, handleTap, deselect and applyBlur change it.
     */
    private EditMode editMode;

    /**
     * Path of the last exported PNG. The save task writes it in run and reads it in onComplete,
     * where an empty string means the export failed.
     */
    private String savedPath;

    // views
    private Typeface typeface;
    /**
     * Text entry inside the text dialog. Its rendered pixels become the text sticker bitmap, so
     * its size, font and color decide how the sticker looks.
     */
    private EditText editText;
    private TabLayout textStyleTabs;
    /**
     * Height in pixels of one tab strip, 50dp converted in onCreate. Most panels, dialog tabs and
     * thumbnails are sized from it, and updateOffsets keeps a band of this height above and below
     * the canvas.
     */
    private int tabHeight;
    /**
     * Color of the sticker text, white until the text dialog's color picker changes it.
     */
    private int textColor = Color.parseColor("#FFFFFF");
    /**
     * Last bitmap made by the filter or crop dialog, kept here just before it is handed to the
     * selected piece.
     */
    private Bitmap croppedBitmap;


    /**
     * Request code for picking an image whose pixels replace sourceBitmap as the blur background;
     * onActivityResult checks it.
     */
    private static final int SELECT_BLUR_FILE = 200;
    private static final String TAG = "CollageActivity";

    /**
     * Each dialog is built once in initViews and reused, so its custom views (edit text, grids,
     * tabs) keep their state between openings.
     */
    private MaterialDialog textDialog;
    private MaterialDialog emoticonDialog;
    private MaterialDialog patternDialog;

    /**
     * Created in LoadImageTask.onPostExecute, so it stays null until the photos have loaded.
     */
    private CollageView collageView;

    /**
     * Set after a successful export; the exit dialog uses it to decide whether Save is enabled and
     * whether leaving needs a save first.
     */
    private boolean isSaved = false;
    /**
     * Chooses scrapbook mode (free pieces with shadows, handles and an outer mask) instead of a
     * fitted grid. LoadImageTask reads it from the intent extras before the view is built.
     */
    private boolean scrapBook = false;

    private int photoCount;

    /**
     * Nine-patch shadow attached to every piece in scrapbook mode. It is loaded before CollageView
     * is constructed because buildPieces applies it.
     */
    private NinePatchDrawable shadowDrawable;

    /**
     * Last progress of the size seek bar; buildPieces and removePiece set it to the default
     * resource value when they apply the default zoom.
     */
    private int sizeValue = 0;

    private SeekBar sizeSeekBar;
    private LinearLayout spaceLayout;
    private LinearLayout colorPickLayout;
    private LinearLayout blurLayout;
    /**
     * Canvas size, taken from the screen size in onCreate and used for layout building, offsets
     * and export.
     */
    private int canvasWidth;
    private int canvasHeight;
    private LinearLayout textListLayout;

    /**
     * Index of the selected piece within the current group's pieces array, or -1 when none.
     * Filter, crop, transforms, deletion and pinch scaling all act on this index.
     */
    private int selectedPhoto = -1;
    /**
     * Blur strength handed to BitmapBlur. It starts at 50 and follows the blur seek bar when the
     * user releases it.
     */
    private int blurRadius = 50;
    /**
     * Photo the blurred background is made from. applyBlur and removeBlur work on downscaled
     * copies of it, so this bitmap survives the recycling those methods do.
     */
    private Bitmap sourceBitmap;

    private TabLayout mainTabs;
    private TabLayout toolTabs;
    private TabLayout ratioTabs;
    private TabLayout styleTabs;
    /**
     * Handle icons passed to every Piece. They are decoded only in scrapbook mode and stay null in
     * layout mode.
     */
    private Bitmap deleteIcon = null;
    private RelativeLayout stickerLayer;
    private CropImageView cropView;
    private Bitmap resizeIcon = null;
    /**
     * Container that receives the CollageView once the photos have loaded.
     */
    private RelativeLayout mirrorLayer;
    /**
     * Set when Swap is chosen with more than two pieces. The next tap that selects a different
     * piece swaps it with the previous selection and clears the flag.
     */
    private boolean waitingSwap = false;
    /**
     * Thumbnail resource ids of the pattern group on the selected pattern tab. Grid positions
     * index into it, so it must change together with the adapter.
     */
    private int[] patternIds;
    /**
     * Palette from resources, shared by the background color picker and the text color picker.
     */
    private int[] colorItems;

    /**
     * Decoded photos, kept parallel to photoStates and to piece indices. swapPieces, removePiece
     * and the scrapbook reordering in handleTap move all of them together. Filter and crop start
     * from these bitmaps rather than from a piece's current photo.
     */
    private Bitmap[] photoBitmaps;
    private PhotoState[] photoStates;

    /**
     * Pattern groups loaded when the pattern dialog is built. An empty list makes the Pattern tab
     * show a toast instead of the dialog.
     */
    private List<PatternGroup> patternGroups;
    private TouchController touchController;
    private RelativeLayout mainLayout;
    /**
     * Background view of the highlighted text template, or null before any template has been
     * tapped.
     */
    private ImageView selectedView;
    /**
     * Sticker currently in edit mode. setActiveSticker and the sticker listeners hand edit mode
     * from one sticker to the next by turning the previous one off.
     */
    private StickerView activeSticker;
    private ExitDialog exitDialog;

    /**
     * Labels of the ratio tabs. Their order must match the cases in setRatio, which turns a tab
     * index into ratioWidth and ratioHeight.
     */
    private String[] ratioTypes = {"1:1", "2:1", "1:2", "3:2", "2:3", "4:3", "3:4", "4:5",
            "5:7", "16:9", "9:16"};

    /**
     * Index of the chosen layout style tab, passed to CollageView.setTab. removePiece reuses it as
     * the new photo count minus one to pick the icon set.
     */
    private int selectedTab = 0;
    /**
     * Chosen aspect ratio as width and height parts, 1:1 by default; computeAspect and fitBlurRect
     * read them.
     */
    private float ratioWidth = 1;
    private float ratioHeight = 1;

    /**
     * Formats for the two date templates in buildDateTexts: numeric day/month/year, and full month
     * name with day and year.
     */
    String dateFormatShort = "dd/MM/yyyy";
    String dateFormatLong = "MMMM dd, yyyy";

    /**
     * Asset name prefixes of the three sticker tabs, indexed by tab position; addStickerView
     * appends the one-based grid position.
     */
    private String[] emoticonStr = {"emoticon_smile", "animal_sticker", "foods_sticker"};

    /**
     * Prefix of the sticker tab on screen. It starts as the first prefix when the dialog is built
     * and follows tab changes.
     */
    private String emoticon = "";


    /**
     * The radius is applied only when the user lets go of the bar, not on each progress step,
     * because each change copies, shrinks and re-blurs the source photo.
     */
    private SeekBar.OnSeekBarChangeListener blurSeekBarListener = new SeekBar.OnSeekBarChangeListener() {


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            blurRadius = seekBar.getProgress();
            // Without a source photo the new radius is only stored; showBlurPanel uses it later.
            if (sourceBitmap != null) {

                // A radius of zero shows the downscaled source without blurring through
                // removeBlur, rather than asking BitmapBlur for a zero radius.
                if (blurRadius <= 0) {
                    collageView.removeBlur(false);
                } else {
                    collageView.applyBlur(blurRadius, false);
                }


            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    /**
     * Shared by the padding, corner and size bars. The bar's id decides which CollageView setting
     * the progress drives.
     */
    private SeekBar.OnSeekBarChangeListener spaceSeekBarListener = new SeekBar.OnSeekBarChangeListener() {


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            switch (seekBar.getId()) {
                // Padding is scaled per layout group inside setSpacing before it reaches the
                // pieces.
                case R.id.sb_padding:
                    if (collageView != null) {

                        collageView.setSpacing(progress);

                    }
                    break;

                case R.id.sb_round:
                    if (collageView != null) {
                        // Every piece of the current group gets a CornerPathEffect with this
                        // radius.
                        collageView.setCornerRadius(progress);
                    }
                    break;
                case R.id.sb_size:
                    if (collageView != null) {
                        // Size progress becomes a zoom factor of 1 - progress / 200 around the
                        // canvas center, so 40 gives 0.8; sizeValue keeps the progress for later
                        // default handling.
                        sizeValue = progress;
                        collageView.applyZoom(collageView.canvasMatrix, progress);

                    }
                    break;
                default:
                    break;
            }

            // After any of the three bars, its progress plus one becomes borderCount, the number
            // of inset frames blur mode 2 draws.
            collageView.borderCount = progress + 1;
            collageView.invalidate();

        }
    };



    /**
     * Adds one tab per font file in the fonts array, each labelled with the same sample string
     * drawn in that font. Selecting a tab loads that asset again and applies it to the edit text
     * and to the typeface field, which template items also use. The strip is half a tab high.
     */
    private void setupFontTabs() {
        textStyleTabs.getLayoutParams().height = tabHeight / 2;

        final String[] fontNames = getResources().getStringArray(R.array.fonts_items);
        if (fontNames != null) {
            for (int i = 0; i < fontNames.length; i++) {
                TabLayout.Tab tab = textStyleTabs.newTab();
                TextView textView = (TextView) View.inflate(this, R.layout.col_typeface, null);
                textView.setText(getResources().getString(R.string.strFont));
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "font/" + fontNames[i]));
                tab.setCustomView(textView);
                textStyleTabs.addTab(tab);
            }
        }

        textStyleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Guards the array lookup below when the resource array is missing or has no
                // fonts.
                if (fontNames == null || fontNames.length == 0) {
                    return;
                }
                Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + fontNames[tab.getPosition()]);
                CollageActivity.this.typeface = typeface;
                editText.setTypeface(typeface);
            }
        });


    }

    /**
     * Turns the typed text into a sticker by drawing the edit text into a bitmap; empty text adds
     * nothing. The edit text is first made transparent, without cursor, error or selection, so
     * only the glyphs are captured; afterwards it gets its translucent background and cursor back
     * for further typing, so these steps must surround the draw call.
     */
    private void addTextSticker() {

        if (editText.getText().toString().length() == 0) {
            return;
        }
        editText.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTranparent));
        editText.setCursorVisible(false);
        editText.setSelectAllOnFocus(false);
        editText.setError(null);
        editText.setSelected(false);
        editText.clearComposingText();

        // The bitmap takes the edit text's current size, so the dialog must already have been laid
        // out. Laying the view out at 0,0 makes draw paint at the bitmap's origin.
        Bitmap textBitmap = Bitmap.createBitmap(editText.getWidth(), editText.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        editText.layout(0, 0, editText.getWidth(), editText.getHeight());
        editText.draw(canvas);
        final StickerView stickerView = new StickerView(this, false);
        stickerView.setBitmap(textBitmap);
        // Each sticker view spans the whole sticker layer; the same params are reused when a
        // sticker is replaced.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        stickerLayer.addView(stickerView, params);
        final StickerEditor editor = new StickerEditor(stickerView, textBitmap);

        setActiveSticker(stickerView);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            // Tapping another sticker moves edit mode to it and clears the photo selection, so
            // only one thing is edited at a time.
            @Override
            public void onStickerSelected(StickerView sticker) {
                activeSticker.setInEdit(false);
                activeSticker = sticker;
                activeSticker.setInEdit(true);
                collageView.deselect();

            }

            @Override
            public void onStickerDeleted() {
                // Removes the view held by this sticker's StickerEditor.
                stickerLayer.removeView(editor.sticker);
            }

            @Override
            public void onStickerReplaced(StickerView sticker) {

                // The replacement view gets the layer's same params, so it covers the layer in the
                // same way.
                stickerLayer.removeView(editor.sticker);
                stickerLayer.addView(sticker, params);

            }
        });
        editText.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTranparent80));
        editText.setCursorVisible(true);
        editText.setSelectAllOnFocus(true);

    }


    /**
     * Builds the main action tabs. Scrapbook mode has no Layout or Space tab, so the positions
     * differ between modes and onMainTabSelected maps them separately. Both selection and
     * reselection dispatch, so tapping the current tab again reopens its dialog or panel.
     */
    private void setupMainTabs() {
        if (scrapBook) {

            // Scrapbook editing starts in ratio mode; layout editing starts in layout mode.
            editMode = EditMode.RATIO;
            mainTabs = findViewById(R.id.tabs);

            if (mainTabs != null) {
                mainTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
                mainTabs.addTab(mainTabs.newTab().setText("PATTERN").setIcon(R.mipmap.ic_pattern_while));
                mainTabs.addTab(mainTabs.newTab().setText("COLOR").setIcon(R.mipmap.ic_palette_white));
                mainTabs.addTab(mainTabs.newTab().setText("BLUR").setIcon(R.mipmap.ic_invert_colors_white));
                mainTabs.addTab(mainTabs.newTab().setText("RATIO").setIcon(R.mipmap.ic_ratio_white));
                mainTabs.addTab(mainTabs.newTab().setText("ICON").setIcon(R.mipmap.ic_emoticon_white));
                mainTabs.addTab(mainTabs.newTab().setText("TEXT").setIcon(R.mipmap.ic_text_white));
            }
        } else {
            editMode = EditMode.LAYOUT;
            mainTabs = findViewById(R.id.tabs);
            mainTabs.getLayoutParams().height = tabHeight;
            if (mainTabs != null) {
                mainTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
                mainTabs.addTab(mainTabs.newTab().setText("LAYOUT").setIcon(R.mipmap.ic_collage_white));
                mainTabs.addTab(mainTabs.newTab().setText("PATTERN").setIcon(R.mipmap.ic_pattern_while));
                mainTabs.addTab(mainTabs.newTab().setText("COLOR").setIcon(R.mipmap.ic_palette_white));
                mainTabs.addTab(mainTabs.newTab().setText("BLUR").setIcon(R.mipmap.ic_invert_colors_white));
                mainTabs.addTab(mainTabs.newTab().setText("SPACE").setIcon(R.mipmap.ic_tune_white));
                mainTabs.addTab(mainTabs.newTab().setText("RATIO").setIcon(R.mipmap.ic_ratio_white));
                mainTabs.addTab(mainTabs.newTab().setText("ICON").setIcon(R.mipmap.ic_emoticon_white));
                mainTabs.addTab(mainTabs.newTab().setText("TEXT").setIcon(R.mipmap.ic_text_white));
            }
        }

        // Reselection is forwarded too, so for example the Icon tab can reopen its dialog after it
        // was dismissed.
        mainTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onMainTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onMainTabSelected(tab.getPosition());
            }
        });


    }

    /**
     * Adds one square icon tab per layout variant for the current photo count; choosing one
     * switches CollageView to that layout group through setTab. removePiece calls it again after
     * clearing the tabs when the photo count drops.
     */
    private void setupStyleTabs(int[] icons) {

        if (styleTabs == null) {
            return;
        }

        // Every tab is a tabHeight square with 5px margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = tabHeight;
        params.height = tabHeight;
        params.setMargins(5, 5, 5, 5);

        for (int i = 0; i < icons.length; i++) {
            TabLayout.Tab tab = styleTabs.newTab();
            View tabView = View.inflate(this, R.layout.custom_tab_style, null);
            RelativeLayout lay = tabView.findViewById(R.id.tab);
            lay.setLayoutParams(params);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(icons[i]);
            lay.addView(imageView);
            tab.setCustomView(tabView);
            styleTabs.addTab(tab);
        }

        styleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                collageView.setTab(selectedTab);
            }
        });

        styleTabs.invalidate();

    }

    /**
     * Fills the text dialog's list with quick-text templates: two hashtags and today's date in two
     * formats. Tapping one highlights it, recolors the previous one dark and copies its text and
     * current typeface into the edit text; tapping the highlighted one again does nothing.
     */
    private void setupTextTemplates() {

        final String[] texts = buildDateTexts();
        for (int i = 0; i < texts.length; i++) {
            View view = View.inflate(this, R.layout.item_text, null);
            final ImageView background = view.findViewById(R.id.imgBg);
            background.getLayoutParams().height = tabHeight * 2 / 3;
            TextView textView = view.findViewById(R.id.txtNumber);
            final int textIndex = i;
            textView.setText(texts[i]);
            textView.setTypeface(typeface);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first tap selectedView is set before recoloring, so the "previous"
                    // view turned dark is the tapped one itself, which is then recolored as
                    // selected.
                    if (selectedView == null) {
                        selectedView = background;

                    } else if (selectedView == background) {
                        return;
                    }

                    selectedView.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(CollageActivity.this, R.color.colorPrimaryDark));
                    selectedView = background;
                    selectedView.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(CollageActivity.this, R.color.colorPrimary));
                    editText.setText(texts[textIndex]);
                    editText.setTypeface(typeface);

                }
            });
            textListLayout.addView(view);
        }
    }

    /**
     * Builds the tools shown while a piece is selected. Scrapbook mode has no Delete, Swap, Fill,
     * Inside or Crop tool, so Filter sits at position 0 there and the rotate, flip and zoom tools
     * start at 1 instead of 6.
     */
    private void setupToolTabs() {
        if (scrapBook) {
            toolTabs = findViewById(R.id.itemTabsTools);
            if (toolTabs != null) {
                toolTabs.setTabTextColors(ContextCompat.getColor(this, R.color.colorWhite), ContextCompat.getColor(this, R.color.colorWhite));
                toolTabs.addTab(toolTabs.newTab().setText("Filter").setIcon(R.mipmap.ic_filter_white));
                toolTabs.addTab(toolTabs.newTab().setText("Left").setIcon(R.mipmap.ic_rotate_left_white));
                toolTabs.addTab(toolTabs.newTab().setText("Right").setIcon(R.mipmap.ic_rotate_right_white));
                toolTabs.addTab(toolTabs.newTab().setText("horizontal").setIcon(R.mipmap.ic_flip_h_white));
                toolTabs.addTab(toolTabs.newTab().setText("Vertical").setIcon(R.mipmap.ic_flip_v_white));
                toolTabs.addTab(toolTabs.newTab().setText("Zoom In").setIcon(R.mipmap.ic_plus_circle_white));
                toolTabs.addTab(toolTabs.newTab().setText("Zoom Out").setIcon(R.mipmap.ic_minus_circle_white));
            }

        } else {
            toolTabs = findViewById(R.id.itemTabsTools);
            toolTabs.getLayoutParams().height = tabHeight;
            if (toolTabs != null) {
                toolTabs.setTabTextColors(ContextCompat.getColor(this, R.color.colorWhite), ContextCompat.getColor(this, R.color.colorWhite));
                toolTabs.addTab(toolTabs.newTab().setText("Delete").setIcon(R.mipmap.ic_delete_forever_white));
                toolTabs.addTab(toolTabs.newTab().setText("Swap").setIcon(R.mipmap.ic_swap_horizontal_white));
                toolTabs.addTab(toolTabs.newTab().setText("Fill").setIcon(R.mipmap.ic_fullscreen_white));
                toolTabs.addTab(toolTabs.newTab().setText("Inside").setIcon(R.mipmap.ic_fullscreen_exit_white));
                toolTabs.addTab(toolTabs.newTab().setText("Filter").setIcon(R.mipmap.ic_filter_white));
                toolTabs.addTab(toolTabs.newTab().setText("Crop").setIcon(R.mipmap.ic_crop_white));
                toolTabs.addTab(toolTabs.newTab().setText("Left").setIcon(R.mipmap.ic_rotate_left_white));
                toolTabs.addTab(toolTabs.newTab().setText("Right").setIcon(R.mipmap.ic_rotate_right_white));
                toolTabs.addTab(toolTabs.newTab().setText("horizontal").setIcon(R.mipmap.ic_flip_h_white));
                toolTabs.addTab(toolTabs.newTab().setText("Vertical").setIcon(R.mipmap.ic_flip_v_white));
                toolTabs.addTab(toolTabs.newTab().setText("Zoom In").setIcon(R.mipmap.ic_plus_circle_white));
                toolTabs.addTab(toolTabs.newTab().setText("Zoom Out").setIcon(R.mipmap.ic_minus_circle_white));
            }

        }

        toolTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onToolTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onToolTabSelected(tab.getPosition());
            }
        });
    }

    /**
     * Builds the sticker picker: a four-column grid that starts with the first sticker group, and
     * one tab per group. Switching tabs changes the adapter items and the asset prefix together,
     * so a grid position maps to a sticker of the visible group; tapping an item adds that sticker
     * and closes the dialog.
     */
    private void setupEmoticonDialog() {
        emoticonDialog = new MaterialDialog.Builder(this)
                .title(R.string.strTitleEmoticonDialog)
                .titleColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .customView(R.layout.layout_emoticon, false)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();

        emoticon = emoticonStr[0];
        View view = emoticonDialog.getCustomView();
        if (view != null) {
            final GridView grid = view.findViewById(R.id.gridPageFragment);
            // Four columns with five 2dp gaps: on a 1080px screen where 2dp is 6px, each cell is
            // (1080 - 30) / 4 = 262px wide.
            int imgSize = (AppConfig.SCREEN_WIDTH - 5 * dpToPx(2.0F)) / 4;
            grid.setNumColumns(4);
            grid.setColumnWidth(imgSize);
            TabLayout tabsEmoticon = view.findViewById(R.id.tabsEmoticon);
            tabsEmoticon.getLayoutParams().height = tabHeight;
            final StickerAdapter adapter = new StickerAdapter(this, StickerResources.stickerGroups[0]);
            grid.setAdapter(adapter);
            for (int i = 0; i < StickerResources.stickerGroups.length; i++) {
                TabLayout.Tab tab = tabsEmoticon.newTab();
                ImageView imageView = new ImageView(this);
                // Entry 6 of each sticker group serves as that group's tab icon.
                imageView.setImageResource(StickerResources.stickerGroups[i][6]);
                tab.setCustomView(imageView);
                tabsEmoticon.addTab(tab);

            }
            tabsEmoticon.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    final int position = tab.getPosition();
                    adapter.setItems(StickerResources.stickerGroups[position]);
                    adapter.notifyDataSetChanged();
                    // emoticonStr is indexed by tab position, so it needs one entry per sticker
                    // group.
                    emoticon = emoticonStr[position];
                    grid.setAdapter(adapter);
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position is zero-based; addStickerView turns it into the one-based asset
                    // number.
                    addStickerView(emoticon, position);

                    emoticonDialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds the pattern picker with the same grid sizing as the sticker picker and one
     * fixed-width tab per loaded group. With no groups the dialog exists but stays empty, and
     * showPatternDialog refuses to open it. A tapped thumbnail is copied from assets to the temp
     * file, decoded and set as the background texture.
     */
    private void setupPatternDialog() {

        patternGroups = PatternRepository.loadGroups();

        patternDialog = new MaterialDialog.Builder(this)
                .title(R.string.strTitlePatternDialog)
                .titleColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .customView(R.layout.layout_emoticon, false)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();

        if (patternGroups.size() <= 0) {
            return;
        }

        // The grid starts with the first group's thumbnails.
        patternIds = patternGroups.get(0).getPatternIds();

        View view = patternDialog.getCustomView();
        if (view != null) {

            final GridView grid = view.findViewById(R.id.gridPageFragment);
            int imgSize = (AppConfig.SCREEN_WIDTH - 5 * dpToPx(2.0F)) / 4;
            grid.setNumColumns(4);
            grid.setColumnWidth(imgSize);


            TabLayout tabsPattern = view.findViewById(R.id.tabsEmoticon);
            tabsPattern.setTabMode(TabLayout.MODE_FIXED);
            tabsPattern.getLayoutParams().height = tabHeight;

            final PatternAdapter adapter = new PatternAdapter(this, patternIds, imgSize);
            grid.setAdapter(adapter);

            for (int i = 0; i < patternGroups.size(); i++) {
                TabLayout.Tab tab = tabsPattern.newTab();
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(patternGroups.get(i).getIconResId());
                tab.setCustomView(imageView);
                tabsPattern.addTab(tab);
            }

            tabsPattern.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    final int position = tab.getPosition();


                    // The shared patternIds is replaced on each tab switch because the grid's
                    // click handler indexes into it.
                    patternIds = patternGroups.get(position).getPatternIds();


                    adapter.setItems(patternIds);
                    adapter.notifyDataSetChanged();
                    grid.setAdapter(adapter);
                }
            });

            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Log.e(TAG, "ideal" + position);

                    // The asset has the name of the tapped thumbnail, numbered across the groups.
                    String asset = copyAssetToTemp(AdConfig.PATTERN_ASSET_DIR, getResources().getResourceEntryName(patternIds[position]));
                    applyPatternFile(asset);

                    patternDialog.dismiss();

                }
            });
        }
    }

    /**
     * Builds the text dialog, where OK turns the typed text into a sticker. The custom views are
     * looked up first because setupFontTabs and setupTextTemplates, called at the end, use
     * textStyleTabs, editText, textListLayout and the default typeface set here.
     */
    private void setupTextDialog() {
        textDialog = new MaterialDialog.Builder(this).title(R.string.strTitleTextDialog)
                .customView(R.layout.layout_text, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        addTextSticker();
                        textDialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();

        typeface = Typeface.createFromAsset(getAssets(), "font/UVNBaiSau.TTF");
        View customView = textDialog.getCustomView();
        if (customView != null) {

            textStyleTabs = customView.findViewById(R.id.tabsStyle);
            editText = customView.findViewById(R.id.edtMain);
            textListLayout = customView.findViewById(R.id.llListText);
            LineColorPicker colorPickerText = customView.findViewById(R.id.lineColorPick);
            colorPickerText.setColors(colorItems);
            colorPickerText.setSelectedColor(colorItems[0]);

            // A picked color applies to both the text and its hint, so an empty field shows the
            // color too.
            colorPickerText.setOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    Log.d(TAG, "Selected color " + Integer.toHexString(color));
                    textColor = color;
                    editText.setTextColor(textColor);
                    editText.setHintTextColor(textColor);
                }
            });

            SeekBar seekBar = customView.findViewById(R.id.sbTextSize);
            // The bar starts at the current text size in pixels, and each change applies the
            // progress directly as a pixel size, so progress 48 gives 48px text.
            seekBar.setProgress((int) editText.getTextSize());

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        }

        setupFontTabs();
        setupTextTemplates();

    }

    /**
     * Maps a main tab position to an edit mode and its panel or dialog. The dialog-based modes
     * (pattern, icon, text) set editMode without calling updatePanels, so whatever panel was
     * showing stays until the next panel change.
     */
    private void onMainTabSelected(int position) {

        // Scrapbook positions are shifted because that strip lacks the Layout and Space tabs.
        if (scrapBook) {
            switch (position) {
                case 0:
                    editMode = EditMode.BACKGROUND;
                    showPatternDialog();
                    break;
                case 1:
                    editMode = EditMode.COLOR;
                    updatePanels();
                    break;
                case 2:
                    editMode = EditMode.BLUR;
                    showBlurPanel();
                    break;
                case 3:
                    editMode = EditMode.RATIO;
                    updatePanels();
                    break;
                case 4:
                    editMode = EditMode.ICON;
                    showEmoticonDialog();
                    break;
                case 5:
                    editMode = EditMode.TEXT;
                    showTextDialog();
                    break;

            }
        } else {
            switch (position) {
                case 0:
                    editMode = EditMode.LAYOUT;
                    updatePanels();
                    break;
                case 1:
                    editMode = EditMode.BACKGROUND;
                    showPatternDialog();
                    break;
                case 2:
                    editMode = EditMode.COLOR;
                    updatePanels();
                    break;
                case 3:
                    editMode = EditMode.BLUR;
                    showBlurPanel();
                    break;
                case 4:
                    editMode = EditMode.SPACE;
                    updatePanels();
                    break;
                case 5:
                    editMode = EditMode.RATIO;
                    updatePanels();
                    break;
                case 6:
                    editMode = EditMode.ICON;
                    showEmoticonDialog();
                    break;
                case 7:
                    editMode = EditMode.TEXT;
                    showTextDialog();
                    break;
            }
        }
    }

    /**
     * Maps a tool tab position to a piece action. The numeric codes reach the selected piece's
     * applyTransform, which does nothing without a selection. Both modes send the same code for
     * the same tool: Left sends 3, from position 1 in scrapbook mode and position 6 otherwise.
     * Filter and Crop index photoBitmaps by selectedPhoto, so they rely on a piece being selected
     * while this strip is shown.
     */
    private void onToolTabSelected(int position) {
        if (scrapBook) {
            switch (position) {
                case 0:
                    collageView.showFilterDialog();
                    break;
                case 1:
                    collageView.applyTransform(3);
                    break;
                case 2:
                    collageView.applyTransform(2);
                    break;
                case 3:
                    collageView.applyTransform(4);
                    break;
                case 4:
                    collageView.applyTransform(5);
                    break;
                case 5:
                    collageView.applyTransform(8);
                    break;
                case 6:
                    collageView.applyTransform(9);
                    break;

            }
        } else {
            switch (position) {
                case 0:
                    confirmDeleteShape();
                    break;
                case 1:
                    // With exactly two pieces in the current group only one swap is possible, so
                    // it happens at once; otherwise the user taps the second piece and handleTap
                    // completes the swap.
                    if (collageView.pieceGroups.get(collageView.currentTab).pieces.length == 2) {
                        collageView.swapPieces(0, 1);
                    } else {
                        showToast(getResources().getString(R.string.strSWAP));
                        waitingSwap = true;
                    }
                    break;
                case 2:
                    collageView.applyTransform(1);
                    break;
                case 3:
                    collageView.applyTransform(0);
                    break;
                case 4:
                    collageView.showFilterDialog();
                    break;
                case 5:
                    showCropDialog();
                    break;
                case 6:
                    collageView.applyTransform(3);
                    break;
                case 7:
                    collageView.applyTransform(2);
                    break;
                case 8:
                    collageView.applyTransform(4);
                    break;
                case 9:
                    collageView.applyTransform(5);
                    break;
                case 10:
                    collageView.applyTransform(8);
                    break;
                case 11:
                    collageView.applyTransform(9);
                    break;
            }
        }


    }

    /**
     * Copies an asset file to one fixed temp.png in the app's data directory and returns its path.
     * Each call overwrites the same file, so callers decode it right away. If the asset can't be
     * opened the initial empty path is returned; errors after opening are logged and the path is
     * still returned.
     */
    private String copyAssetToTemp(String path, String name) {

        String tempFile = "";

        try (InputStream inputStream = getAssets().open(path + name)) {
            tempFile = "/data/data/" + getPackageName() + "/temp.png";
            try (OutputStream outputStream = new FileOutputStream(tempFile)) {
                // Copies in 1 KB chunks until read reports end of stream with -1.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }

                outputStream.flush();
            }

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        return tempFile;
    }

    /**
     * Asks before deleting the selected piece; reached from the Delete tool and from releasing a
     * drag that began on a piece's delete handle. A layout whose first group holds a single piece
     * keeps it, and a toast explains why.
     */
    private void confirmDeleteShape() {
        if (collageView.pieceGroups.get(0).pieces.length == 1) {
            showToast(getString(R.string.strCanNotDel));
            return;
        }
        new MaterialDialog.Builder(this).title(R.string.strDeleteShape)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The canvas size is passed so the remaining pieces can be laid out again
                        // at the chosen aspect.
                        collageView.removePiece(selectedPhoto, canvasWidth, canvasHeight);
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Decodes a file as a full-color ARGB_8888 bitmap; BitmapFactory returns null when the file
     * cannot be decoded.
     */
    private Bitmap decodeBitmapFile(String path) {

        File imgFile = new File(path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
    }

    /**
     * Decodes the copied pattern, scales it with scaleBitmap against the screen width, switches
     * the background to plain-fill mode and installs the pattern as the fill texture, so it
     * replaces any color or blur.
     */
    private void applyPatternFile(String path) {

        File imgFile = new File(path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap src = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        Bitmap patternBitmap = scaleBitmap(src, AppConfig.SCREEN_WIDTH);

        // blurMode 0 is what makes onDraw and exportImage paint fillPaint, which carries the
        // texture.
        usePlainFill();

        collageView.setTexture(0, patternBitmap);

        patternDialog.dismiss();

    }

    /**
     * AppConfig.init runs first because the screen size it sets is read a few lines later for the
     * canvas. execute runs onPreExecute at once, showing the loading dialog; onPostExecute later
     * runs on the main thread after onCreate has returned, so initViews has already made the
     * panels and dialogs the loaded collage needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_collage);
        // Converts 50dp to pixels for the tab strip height.
        tabHeight = dpToPx(50.0F);
        canvasWidth = AppConfig.SCREEN_WIDTH;
        canvasHeight = AppConfig.SCREEN_HEIGHT;

        Bundle bundle = getIntent().getExtras();
        photoCount = countPhotos(bundle);
        new LoadImageTask().execute(bundle);
        initViews();
    }

    /**
     * Counts the media ids in the extras. A bundle without an id list is the single-image-path
     * case and counts as one.
     */
    private int countPhotos(Bundle bundle) {
        long[] imageIds = bundle.getLongArray("photo_id_list");
        return imageIds == null ? 1 : imageIds.length;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSaveMain:
                saveImage();
                break;
            case R.id.btnbackMain:
                onBackPressed();
                break;

        }
    }

    /**
     * Mode 0 draws the fill color or texture behind the pieces instead of the blurred bitmap.
     */
    private void usePlainFill() {

        collageView.blurMode = 0;
    }

    /**
     * Adds an image sticker from assets named prefix + (position + 1); prefix "animal_sticker" and
     * grid position 0 give "animal_sticker1". The asset is copied to the temp file, decoded,
     * scaled with BitmapScaler against the screen height, placed in a full-size StickerView on the
     * sticker layer and made the active sticker. A failure before the view is added leaves the
     * layer unchanged; errors are only logged.
     */
    public void addStickerView(String sticker, int position) {
        StickerView stickerView;
        stickerView = new StickerView(this);

        int nextSticker = position + 1;
        String stickerName = sticker + nextSticker;
        try {
            String stickerFile = copyAssetToTemp(AdConfig.STICKER_ASSET_DIR, stickerName);
            Bitmap bmpSticker = decodeBitmapFile(stickerFile);
            Bitmap bitmap = BitmapScaler.scale(bmpSticker, AppConfig.SCREEN_HEIGHT);
            stickerView.setBitmap(bitmap);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            stickerLayer.addView(stickerView, params);
            final StickerEditor editor = new StickerEditor(stickerView, bitmap);
            setActiveSticker(stickerView);
            stickerView.setOperationListener(new StickerView.StickerOperationListener() {
                @Override
                public void onStickerSelected(StickerView sticker) {
                    activeSticker.setInEdit(false);
                    activeSticker = sticker;
                    activeSticker.setInEdit(true);
                    collageView.deselect();
                }

                @Override
                public void onStickerDeleted() {
                    stickerLayer.removeView(editor.sticker);
                }

                @Override
                public void onStickerReplaced(StickerView sticker) {
                    stickerLayer.removeView(editor.sticker);
                    stickerLayer.addView(sticker, params);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "-- error resize bitmap  in addStickerView function");
        }
    }

    /**
     * Returns a mutable copy, or null when there is no source. The copy is needed because
     * scaleDownBitmap recycles the bitmap it receives.
     */
    protected Bitmap copySourceBitmap() {
        return (sourceBitmap == null) ? null : sourceBitmap.copy(sourceBitmap.getConfig(), true);
    }

    /**
     * Shrinks to 10% per side with filtering, so 3000x2000 becomes 300x200, and recycles the
     * input; callers must not pass a bitmap they still use. A null input gives null.
     */
    protected Bitmap scaleDownBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        Matrix m = new Matrix();
        m.postScale(0.1f, 0.1f);
        Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        bitmap.recycle();
        return dstbmp;
    }

    /**
     * Handles the image picked as blur source: it becomes sourceBitmap and the blur is rebuilt
     * with the current radius. If loading throws, the old source stays and is blurred again. A
     * result that isn't RESULT_OK is only logged before the call to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_BLUR_FILE) {
                Uri selectedImage = imageReturnedIntent.getData();
                try {
                    sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
                collageView.applyBlur(blurRadius, false);
            }
        } else {
            Log.e(TAG, "RESULT_CANLCE");
        }


        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * Turns a ratio tab index into width and height parts in ratioTypes' order, so index 9 gives
     * 16:9. An unknown index returns before any relayout; otherwise every layout group is rebuilt
     * for the new aspect.
     */
    private void setRatio(int tabPosition) {
        switch (tabPosition) {
            case 0:
                ratioWidth = 1;
                ratioHeight = 1;
                break;
            case 1:
                ratioWidth = 2;
                ratioHeight = 1;
                break;
            case 2:
                ratioWidth = 1;
                ratioHeight = 2;
                break;
            case 3:
                ratioWidth = 3;
                ratioHeight = 2;
                break;
            case 4:
                ratioWidth = 2;
                ratioHeight = 3;
                break;
            case 5:
                ratioWidth = 4;
                ratioHeight = 3;
                break;
            case 6:
                ratioWidth = 3;
                ratioHeight = 4;
                break;
            case 7:
                ratioWidth = 4;
                ratioHeight = 5;
                break;
            case 8:
                ratioWidth = 5;
                ratioHeight = 7;
                break;
            case 9:
                ratioWidth = 16;
                ratioHeight = 9;
                break;
            case 10:
                ratioWidth = 9;
                ratioHeight = 16;
                break;
            default:
                return;
        }
        collageView.rebuildLayout(canvasWidth, canvasHeight);
    }

    /**
     * Moves edit mode from the current sticker to the given one, which must not be null.
     */
    private void setActiveSticker(StickerView sticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Wires the views that exist before the photos load: save and back buttons, background color
     * picker, padding, corner and size bars, ratio tabs, blur bar and the fixed-size main layout,
     * then builds the three dialogs, the exit dialog and the ads. Tab strips that depend on the
     * photo count are built later in LoadImageTask.onPostExecute.
     */
    private void initViews() {

        findViewById(R.id.btnSaveMain).setOnClickListener(this);
        findViewById(R.id.btnbackMain).setOnClickListener(this);
        styleTabs = findViewById(R.id.tabsStyle);
        styleTabs.getLayoutParams().height = tabHeight;

        colorItems = getResources().getIntArray(R.array.color_items);
        colorPickLayout = findViewById(R.id.lineColorPickLL);
        LineColorPicker colorPickerRect = colorPickLayout.findViewById(R.id.lineColorPick);
        colorPickerRect.setColors(colorItems);
        // The background picker starts on the second palette color. A new color first switches to
        // plain-fill mode so it shows instead of a blur.
        colorPickerRect.setSelectedColor(colorItems[1]);
        colorPickerRect.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                Log.d(TAG, "Selected color " + Integer.toHexString(color));
                usePlainFill();
                collageView.setFillColor(color);
            }
        });

        spaceLayout = findViewById(R.id.llSpace);
        ((SeekBar) findViewById(R.id.sb_padding)).setOnSeekBarChangeListener(spaceSeekBarListener);
        ((SeekBar) findViewById(R.id.sb_round)).setOnSeekBarChangeListener(spaceSeekBarListener);
        // Kept in a field because applyBlur and removeBlur can push it to its maximum when frames
        // are requested.
        sizeSeekBar = findViewById(R.id.sb_size);
        sizeSeekBar.setOnSeekBarChangeListener(spaceSeekBarListener);

        ratioTabs = findViewById(R.id.tabsRatio);
        // Ratio tabs are tabHeight squares with 3px margins, each showing its ratio label.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = tabHeight;
        params.height = tabHeight;
        params.setMargins(3, 3, 3, 3);

        if (ratioTabs != null) {
            for (int i = 0; i < ratioTypes.length; i++) {
                TabLayout.Tab tab = ratioTabs.newTab();
                View tabView = View.inflate(this, R.layout.custom_tab_style, null);
                RelativeLayout lay = tabView.findViewById(R.id.tab);
                lay.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                lay.setLayoutParams(params);
                TextView ratio = new TextView(this);
                ratio.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
                ratio.setText(ratioTypes[i]);
                lay.addView(ratio);
                tab.setCustomView(tabView);
                ratioTabs.addTab(tab);
            }

        }

        // Reselecting the ratio tab already chosen does nothing.
        ratioTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setRatio(tab.getPosition());
            }
        });


        blurLayout = findViewById(R.id.llSeekbarBlur);
        SeekBar seekBar = blurLayout.findViewById(R.id.seekbarBlur);
        seekBar.setOnSeekBarChangeListener(blurSeekBarListener);
        colorPickerRect.getLayoutParams().height = tabHeight;
        ratioTabs.getLayoutParams().height = tabHeight;
        // The main layout gets the full canvas size; exportImage draws it to capture the stickers,
        // so this size is also the sticker bitmap's size.
        mainLayout = findViewById(R.id.rlMainALl);
        if (mainLayout != null) {
            mainLayout.getLayoutParams().width = canvasWidth;
            mainLayout.getLayoutParams().height = canvasHeight;
        }

        stickerLayer = findViewById(R.id.rlMainSticker);
        mirrorLayer = findViewById(R.id.rlMainMirror);


        setupPatternDialog();
        setupTextDialog();
        setupEmoticonDialog();

        exitDialog = new ExitDialog(this);

        // Banner and interstitial ads are requested through the base activity; the interstitial is
        // shown after a successful save.
        loadBannerAd(R.id.admobBannerEdit, AdSize.BANNER);

        loadInterstitialAd();
    }

    /**
     * Returns the four template strings: two fixed hashtags, then the current date in the short
     * and long formats.
     */
    private String[] buildDateTexts() {
        long currentTime = System.currentTimeMillis();
        Date currentDate = new Date(currentTime);
        String shortDate = DateFormat.format(dateFormatShort, currentDate).toString();
        String longDate = DateFormat.format(dateFormatLong, currentDate).toString();
        return new String[]{"#Ahihi", "#Happy", shortDate, longDate};
    }



    /**
     * Exports the collage through runTask. The active sticker leaves edit mode first because the
     * sticker layout is drawn into the export. On success the activity is marked saved, the path
     * goes to scanMediaFile, and the preview opens once the interstitial ad has run; on failure a
     * toast is shown.
     */
    private void saveImage() {

        showProgress("Saving image ...");

        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }

        runTask(new TaskRunnable() {
            @Override
            public void run() {
                savedPath = collageView.exportImage(canvasWidth, canvasHeight);

            }

            @Override
            public void onComplete(boolean cancelled) {
                // exportImage returns "" when the file could not be written.
                if (savedPath.isEmpty()) {
                    hideProgress();
                    showToast(getString(R.string.strSaveFail));
                    return;
                }
                isSaved = true;
                scanMediaFile(savedPath);

                hideProgress();

                showInterstitialAd(() -> openPreview());


            }

            // Hands the saved path to the preview screen under the extra key from AdConfig.
            private void openPreview() {
                Intent previewIntent = new Intent(CollageActivity.this, PreviewActivity.class);
                previewIntent.putExtra(AdConfig.EXTRA_SAVED_PATH, savedPath);
                startActivity(previewIntent);
            }
        });
    }



    /**
     * Turns a single tap into piece selection. It reacts on tap-up, not on confirmed taps, so
     * selection doesn't wait for the double-tap timeout.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d("Gestures", "onSingleTapConfirmed: ");
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("Gestures", "onSingleTapUp: ");
            // dragToDelete is still set when the detector reports the tap-up, because onTouchEvent
            // clears it later in its ACTION_UP case; so a release on the delete handle only
            // triggers the delete prompt.
            if (!collageView.dragToDelete) {
                collageView.handleTap(e.getX(), e.getY(), true);
            }

            return true;

        }
    }

    /**
     * Pinch-scales the selected piece; without a selection it does nothing. getScaleFactor is the
     * change since the previous scale event, and it is applied to the piece relative to its
     * current scale.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            if (selectedPhoto < 0) {
                return true;
            }
            collageView.scaleFactor = detector.getScaleFactor();
            detector.isInProgress();
            // Each step is clamped to 0.1..5, so a reported 6.2 becomes 5 and 0.05 becomes 0.1.
            collageView.scaleFactor = Math.max(0.1f, Math.min(collageView.scaleFactor, 5.0f));
            collageView.activePiece = collageView.pieceGroups.get(collageView.currentTab).pieces[selectedPhoto];
            if (scrapBook) {
                collageView.activePiece.scale(collageView.scaleFactor, collageView.scaleFactor);
            } else {
                // Layout pieces scale about the center of their bounds; scrapbook pieces use
                // Piece.scale.
                collageView.activePiece.scaleAt(collageView.scaleFactor, collageView.scaleFactor, collageView.activePiece.bounds.centerX(), collageView.activePiece.bounds.centerY());
            }
            collageView.invalidate();

            collageView.requestLayout();

            return true;
        }
    }

    /**
     * Draws the collage and handles touches on its pieces. It holds one PieceGroup per layout
     * variant from LayoutBuilder, and currentTab picks the group that is drawn, edited and
     * exported. The background is a fill color, a texture or a blurred copy of a photo, chosen by
     * blurMode. In layout mode canvasMatrix zooms the pieces about the canvas center; in scrapbook
     * mode pieces move, rotate and scale freely and gray bands hide anything outside the canvas.
     */
    class CollageView extends View {

        /**
         * Optional bitmap drawn over the pieces in overlayRect when set.
         */
        Bitmap overlayBitmap;
        RectF overlayRect;
        private ScaleGestureDetector scaleDetector;
        /**
         * selectedPhoto as it was at ACTION_DOWN. handleTap compares against it so tapping the
         * piece already selected deselects it.
         */
        int pressedPhoto;
        /**
         * Lower scale limit for resizing through the rotate handle.
         */
        float minScale = 0.1f;
        RectF topRect = new RectF();
        /**
         * Number of inset frames drawn in blur mode 2; borderRects holds four, and the seek bars
         * set this to progress plus one.
         */
        int borderCount = 4;
        RectF[] borderRects = {new RectF(), new RectF(), new RectF(), new RectF()};
        /**
         * Total inset in pixels spread over the frames in onDraw: 120 with four frames puts each
         * frame 24px further in than the last.
         */
        float borderSpanX = 120;
        float borderSpanY = 120;
        /**
         * Top-left of the canvas area in view pixels, set by updateOffsets; pieces are built and
         * laid out with these offsets.
         */
        int offsetX;
        int offsetY;
        int saveFlags = Canvas.ALL_SAVE_FLAG;
        int saveFlag = saveFlags / 2;
        // 0: plain fill, 1: blurred background, 2: blurred background with inset frames
        int blurMode = 0;
        /**
         * Blur drawing uses blurSrcRect, the part of the blurred bitmap matching the aspect ratio,
         * stretched into blurDestRect.
         */
        RectF blurDestRect = new RectF();
        Rect blurSrcRect = new Rect();
        /**
         * Stroke that outlines the selected piece in layout mode.
         */
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF bottomRect = new RectF();

        // Crops the blurred bitmap to the current aspect ratio
        private void fitBlurRect(float width, float height) {
            // Keeps the full width when the ratio's height fits, otherwise the full height, then
            // centers. A 108x192 bitmap at 1:1: 108 < 192, so the crop is 108x108 at y = (192 -
            // 108) / 2 = 42, from 0,42 to 108,150.
            float cropWidth, cropHeight;

            if (ratioHeight * width / ratioWidth < height) {
                cropHeight = ratioHeight * width / ratioWidth;
                cropWidth = width;
            } else {
                cropWidth = ratioWidth * height / ratioHeight;
                cropHeight = height;
            }
            int x = (int) (width - cropWidth) / 2;
            int y = (int) (height - cropHeight) / 2;

            blurSrcRect.set(x, y, (int) cropWidth + x, (int) cropHeight + y);
        }
        /**
         * Maps size progress to a canvas scale: 0 keeps 1.0, 50 gives 0.75, 200 would give 0.
         */
        private float zoomFromProgress(float progress) {
            return (1f - progress / 200f);
        }
        /**
         * Keeps only each pixel's alpha from a decoded mask and recycles the decoded original.
         */
        private Bitmap toAlpha8(Bitmap src) {
            Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(src, 0, 0, null);
            src.recycle();
            return bmp;
        }
        /**
         * Resets the matrix to a pure scale about the canvas center and stores the factor in
         * outputScale, which onDraw and exportImage also use. The center's y uses canvasWidth too
         * because the canvas height is canvasWidth * aspectY: 1080px wide, 1:1, offsets 0 and 420
         * give the pivot 540, 960.
         */
        private void applyZoom(Matrix m, int progress) {

            m.reset();
            outputScale = zoomFromProgress(progress);

            float cx = (offsetX + offsetX + canvasWidth * aspectX) / 2;
            float cy = (offsetY + offsetY + canvasWidth * aspectY) / 2;

            m.postScale(outputScale, outputScale, cx, cy);
            this.invalidate();
        }
        /**
         * Position of a mask resource in maskResIds, used as its slot in the maskBitmaps cache; -1
         * for an unknown id, in which case the piece gets no mask bitmap.
         */
        private int indexOfMask(int resId) {
            for (int j = 0; j < maskResIds.length; j++) {
                if (resId == maskResIds[j]) {
                    return j;
                }
            }
            return -1;
        }
        Paint redPaint;
        /**
         * Radius last set by the corner bar; reapplied when pieces are laid out again or another
         * group is shown.
         */
        float cornerRadius = 0;
        /**
         * Centers the canvas horizontally in the view and vertically between tabHeight bands at
         * top and bottom. With 1080x1920, tabHeight 150 and 1:1: offsetX 0, offsetY 150 + (1920 -
         * 300 - 1080) / 2 = 420.
         */
        private void updateOffsets() {
            PointF aspect = computeAspect();
            offsetX = (int) (canvasWidth - aspect.x * canvasWidth) / 2;
            offsetY = (int) (tabHeight + (canvasHeight - tabHeight * 2 - aspect.y * canvasWidth) / 2.0F);
        }
        /**
         * Index into pieceGroups of the layout variant shown.
         */
        int currentTab = 0;

        /**
         * Opens a filter picker on the selected piece's photo from photoBitmaps; tabs apply
         * filters to the GPU preview only. OK reads the filtered preview, scales it back to that
         * photo's size and sets it on the piece. photoBitmaps keeps the unfiltered photo, so a
         * later filter or crop starts from it. Cancel changes nothing.
         */
        public void showFilterDialog() {
            MaterialDialog filterDialog = new MaterialDialog.Builder(CollageActivity.this)
                    .title(R.string.strFilter)
                    .theme(Theme.LIGHT)
                    .titleColor(ContextCompat.getColor(CollageActivity.this, R.color.colorPrimary))
                    .customView(R.layout.layout_filterdialog, false)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            try {
                                croppedBitmap = Bitmap.createScaledBitmap(imgFilterEffect.getBitmapWithFilterApplied(),
                                        photoBitmaps[selectedPhoto].getWidth(), photoBitmaps[selectedPhoto].getHeight(), true);
                                pieceGroups.get(currentTab).pieces[selectedPhoto].setPhoto(croppedBitmap, true);
                                CollageView.this.invalidate();
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();

            // Dimming is cleared so the collage stays visible behind the dialog.
            filterDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            View view = filterDialog.getCustomView();
            if (view != null) {

                imgFilterEffect = view.findViewById(R.id.imageFilter);
                fitImageView(imgFilterEffect, photoBitmaps[selectedPhoto], canvasWidth);
                filterTabs = view.findViewById(R.id.tabFilter);
                filterTabs.getLayoutParams().height = tabHeight;
                buildFilterTabs();
            }
        }
        /**
         * Sizes the preview. A portrait source gets maxHeight and a proportional width: 1000x2000
         * with 1080 gives 540x1080. Otherwise width is 80% of the screen and height proportional:
         * 2000x1000 on a 1080px screen gives 864x432.
         */
        private void fitImageView(GPUImageView imageView, Bitmap src, int maxHeight) {
            int width;

            if (src.getWidth() < src.getHeight()) {
                width = src.getWidth() * maxHeight / src.getHeight();

            } else {
                width = AppConfig.SCREEN_WIDTH * 8 / 10;
                maxHeight = AppConfig.SCREEN_WIDTH * 8 / 10 * src.getHeight() / src.getWidth();

            }
            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = maxHeight;
            imageView.setImage(src);
        }
        /**
         * Filter thumbnails; a tab's position is the filter index passed to FilterFactory.
         */
        private int[] filterResIds = {R.drawable.idealfilter1, R.drawable.idealfilter2, R.drawable.idealfilter3, R.drawable.idealfilter4,
                R.drawable.idealfilter5, R.drawable.idealfilter6, R.drawable.idealfilter7, R.drawable.idealfilter8, R.drawable.idealfilter9,
                R.drawable.idealfilter10, R.drawable.idealfilter11, R.drawable.idealfilter12, R.drawable.idealfilter13, R.drawable.idealfilter14,
                R.drawable.idealfilter15, R.drawable.idealfilter16, R.drawable.idealfilter17, R.drawable.idealfilter18};

        /**
         * Adds one tabHeight square tab per thumbnail; selecting one runs applyFilter on the
         * preview.
         */
        private void buildFilterTabs() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = tabHeight;
            params.width = tabHeight;
            for (int i = 0; i < filterResIds.length; i++) {
                TabLayout.Tab tab = filterTabs.newTab();
                View view = View.inflate(CollageActivity.this, R.layout.custom_tab_style, null);
                RelativeLayout layout = view.findViewById(R.id.tab);
                layout.setLayoutParams(params);
                ImageView imageView = new ImageView(CollageActivity.this);
                layout.addView(imageView);
                imageView.setLayoutParams(params);
                imageView.setImageResource(filterResIds[i]);
                tab.setCustomView(view);
                filterTabs.addTab(tab);
            }

            filterTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    applyFilter(imgFilterEffect, tab.getPosition());
                }
            });

        }

        /**
         * A null filter leaves the preview unchanged; any error thrown while building or setting
         * it is printed and ignored.
         */
        private void applyFilter(GPUImageView imageView, int filterIndex) {
            try {
                GPUImageFilter filter = FilterFactory.createFilter(CollageActivity.this, filterIndex);
                if (filter != null) {
                    imageView.setFilter(filter);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Stores the padding and applies it to each piece of the current group, scaled by that
         * group's smallest piece scale over 250: scale 2.5 and padding 50 give 0.5. Other groups
         * get it when setTab or rebuildLayout reapplies spacing.
         */
        private void setSpacing(float padding) {
            spacing = padding;

            for (int i = 0; i < pieceGroups.get(currentTab).pieces.length; i++) {

                pieceGroups.get(currentTab).pieces[i].setPadding(groupScales.get(currentTab) / 250 * padding, viewWidth, viewWidth);
            }
            this.postInvalidate();
        }

        /**
         * Every piece of the current group gets the same rounded-corner effect.
         */
        private void setCornerRadius(float radius) {
            cornerRadius = radius;

            CornerPathEffect effect = new CornerPathEffect(radius);

            for (int i = 0; i < pieceGroups.get(currentTab).pieces.length; i++) {
                pieceGroups.get(currentTab).pieces[i].setCornerEffect(effect);
            }
            this.postInvalidate();
        }

        /**
         * Wraps an out-of-range index: past the end goes to 0, negative to the last group. Spacing
         * and corners are reapplied because they were only set on the group shown before.
         */
        private void setTab(int tab) {
            this.currentTab = tab;

            if (this.currentTab >= pieceGroups.size()) {
                this.currentTab = 0;
            }
            if (this.currentTab < 0) {
                this.currentTab = pieceGroups.size() - 1;
            }

            setCornerRadius(cornerRadius);
            setSpacing(spacing);
        }

        /**
         * Recomputes aspect and offsets, asks LayoutBuilder for point sets at the fitted canvas
         * size (1080 wide at 16:9 gives 1080x607), lays out every piece of every group again and
         * recalculates groupScales. Corners, spacing and the blur crop are then refreshed for the
         * new aspect.
         */
        private void rebuildLayout(int canvasW, int canvasH) {
            int photoCount = this.pieceGroups.get(0).pieces.length;
            PointF aspect = computeAspect();
            updateOffsets();
            LayoutBuilder builder = LayoutBuilder.create(photoCount, (int) (aspect.x * canvasW), (int) (aspect.y * canvasW), scrapBook);
            groupScales.clear();
            if (builder == null) {
                return;
            }
            for (int i = 0; i < this.pieceGroups.size(); i++) {
                if (photoCount == 1) {
                    pieceGroups.get(i).pieces[0].layout(builder.groups.get(i).pointSets.get(0), null, offsetX, offsetY, scrapBook, 0, (int) (aspect.x * canvasW), (int) (aspect.y * canvasW));
                } else {
                    for (int j = 0; j < photoCount; j++) {
                        pieceGroups.get(i).pieces[j].layout(builder.groups.get(i).pointSets.get(j), null, offsetX, offsetY, scrapBook, j, (int) (aspect.x * canvasW), (int) (aspect.y * canvasW));
                    }
                }

                // groupScales keeps one entry per group, in group order, for setSpacing.
                groupScales.add(minScaleOf(pieceGroups.get(i).pieces));
            }

            setCornerRadius(cornerRadius);
            setSpacing(spacing);

            // The blur crop follows the new ratio so the background keeps matching the canvas
            // shape.
            if (blurredBitmap != null) {
                fitBlurRect(blurredBitmap.getWidth(), blurredBitmap.getHeight());
            }

            this.postInvalidate();
        }

        /**
         * Swaps two pieces' photos in every group, along with the parallel photoBitmaps and
         * photoStates, so later filter, crop and deletion still match the pieces; then clears the
         * selection.
         */
        private void swapPieces(int one, int two) {
            Bitmap tmp1 = pieceGroups.get(0).pieces[one].getPhoto();
            Bitmap tmp2 = pieceGroups.get(0).pieces[two].getPhoto();

            for (int i = 0; i < pieceGroups.size(); i++) {
                pieceGroups.get(i).pieces[one].setPhoto(tmp2, false);
                pieceGroups.get(i).pieces[two].setPhoto(tmp1, false);
                // groupScales holds one entry per layout group, not per piece; each is read again
                // from its group's pieces.
                groupScales.set(i, minScaleOf(pieceGroups.get(i).pieces));
            }
            Bitmap tmpb = photoBitmaps[one];
            photoBitmaps[one] = photoBitmaps[two];
            photoBitmaps[two] = tmpb;

            PhotoState tmps = photoStates[one];
            photoStates[one] = photoStates[two];
            photoStates[two] = tmps;

            deselect();
        }

        /**
         * Tab -1 resets the fill to plain white; any other value installs the texture as a clamped
         * shader, so areas beyond the bitmap repeat its edge pixels. The only caller here passes
         * 0.
         */
        private void setTexture(int tab, Bitmap texture) {

            if (fillPaint == null) {
                fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setColor(Color.WHITE);
            }

            if (tab == -1) {
                fillPaint.setShader(null);
                fillPaint.setColor(Color.WHITE);
            } else {
                textureBitmap = texture;
                BitmapShader bs = new BitmapShader(this.textureBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                fillPaint.setShader(bs);
            }
            this.postInvalidate();
        }

        /**
         * Drops any texture so the plain color shows.
         */
        private void setFillColor(int color) {
            if (fillPaint == null) {
                fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            fillPaint.setShader(null);
            fillPaint.setColor(color);

            this.postInvalidate();
        }

        /**
         * Forwards an action code to the selected piece of the current group; nothing happens
         * without a selection.
         */
        private void applyTransform(int action) {

            if (selectedPhoto < 0) {
                return;
            }

            pieceGroups.get(currentTab).pieces[selectedPhoto].applyTransform(action);

            invalidate();
        }

        /**
         * Deletes one piece and rebuilds every layout group for one photo fewer. Kept piece
         * photos, originals and states are collected in order, skipping the removed index; then
         * the removed photos are recycled and groups are rebuilt with masks, shadows and, in
         * scrapbook mode, the previous piece rects. The style tabs are rebuilt for the new count.
         * An out-of-range index changes nothing.
         */
        private void removePiece(int which, int w, int h) {
            Piece[] oldPieces = pieceGroups.get(0).pieces;
            if (!(which >= 0 && which < pieceGroups.get(0).pieces.length)) {
                return;
            }

            int newAmount = pieceGroups.get(0).pieces.length - 1;
            Bitmap[] keptPiecePhotos = new Bitmap[newAmount];
            Bitmap[] keptPhotos = new Bitmap[newAmount];
            PhotoState[] keptStates = new PhotoState[newAmount];
            int kept = 0;

            // Runs one step past the last piece: steps for real indices collect what to keep
            // (below), and the extra step j == v does the rebuild and returns from inside the
            // nested loops.
            for (int j = 0, v = newAmount + 1; j <= v; j++) {
                if (j >= v) {
                    // Both the original and the piece's current photo of the removed piece are
                    // recycled before the groups are cleared.
                    photoBitmaps[which].recycle();
                    pieceGroups.get(0).pieces[which].getPhoto().recycle();
                    pieceGroups.clear();
                    groupScales.clear();

                    // count, the number of point sets in the first new group, sizes every new
                    // piece array.
                    LayoutBuilder builder = LayoutBuilder.create(newAmount, w, w, scrapBook);
                    int count = builder.groups.get(0).pointSets.size();
                    photoBitmaps = keptPhotos;
                    photoStates = keptStates;
                    // Same shape: each step k < l builds group k, and the extra step k == l
                    // finishes up.
                    for (int k = 0, l = builder.groups.size(); k <= l; k++) {
                        if (k == l) {
                            currentTab = 0;
                            // The style icons are indexed by photo count minus one, so they match
                            // the new layouts.
                            selectedTab = newAmount - 1;

                            styleTabs.removeAllTabs();

                            setupStyleTabs(LayoutBuilder.iconSets[selectedTab]);

                            // Layout mode relays to the chosen aspect, since the builder above
                            // used a square area.
                            if (!scrapBook) {
                                rebuildLayout(w, h);
                            }


                            deselect();

                            for (int m = 0, n = pieceGroups.get(0).pieces.length; m <= n; m++) {
                                if (m >= n) {
                                    invalidate();
                                    // A single remaining photo loses spacing and, in layout mode
                                    // with no zoom yet (outputScale 1), gets the default size
                                    // zoom.
                                    if (newAmount == 1) {
                                        setSpacing(0);
                                        if (outputScale == 1 && !scrapBook) {
                                            sizeValue = getResources().getInteger(R.integer.default_ssize_value);
                                            applyZoom(canvasMatrix, sizeValue);
                                        }
                                    }
                                    return;
                                }
                            }
                        }


                        Piece[] newPieces = new Piece[count];
                        for (int o = 0; o < newAmount; o++) {
                            int maskResId = 0;
                            boolean hasMask = false;
                            List<MaskSpec> masks = builder.groups.get(k).masks;
                            // If several mask entries name the same piece, the last one wins.
                            if (masks != null && !builder.groups.get(k).masks.isEmpty()) {
                                for (int q = 0; q < masks.size(); q++) {
                                    if (o == masks.get(q).pieceIndex) {
                                        hasMask = true;
                                        maskResId = masks.get(q).maskResId;
                                    }
                                }
                            }

                            if (hasMask) {
                                int maskIndex = indexOfMask(maskResId);
                                Bitmap maskBitmap = null;
                                if (maskIndex >= 0) {
                                    if (maskBitmaps == null) {
                                        maskBitmaps = new Bitmap[maskResIds.length];
                                    }
                                    if (maskBitmaps[maskIndex] == null) {
                                        maskBitmaps[maskIndex] = loadMask(maskResId);
                                    }
                                    maskBitmap = maskBitmaps[maskIndex];
                                }

                                newPieces[o] = new Piece(builder.groups.get(k).pointSets.get(o), keptPiecePhotos[o], null, offsetX, offsetY, maskBitmap, scrapBook, o, true, deleteIcon, resizeIcon, viewWidth);
                                if (scrapBook) {
                                    newPieces[o].setShadow(shadowDrawable);
                                }
                            } else {
                                newPieces[o] = new Piece(builder.groups.get(k).pointSets.get(o), keptPiecePhotos[o], builder.groups.get(k).getRotations(o), offsetX, offsetY, scrapBook, o, true, deleteIcon, resizeIcon, viewWidth);
                                if (scrapBook) {
                                    newPieces[o].setShadow(shadowDrawable);
                                }
                            }
                        }

                        // Keep the rects the same as the previous pieces
                        if (scrapBook) {
                            // Old indices below the removed one keep their slot, those above move
                            // down one: removing index 1 of 3 keeps old 0 at 0 and moves old 2 to
                            // 1.
                            for (int o = 0; o < oldPieces.length; o++) {
                                if (o < which) {
                                    newPieces[o].rect.set(oldPieces[o].rect);
                                }
                                if (o > which) {
                                    newPieces[o - 1].rect.set(oldPieces[o].rect);
                                }
                            }
                        }

                        PieceGroup pg = new PieceGroup(newPieces);
                        pg.setSelected(builder.groups.get(k).getSelected());
                        pieceGroups.add(pg);
                        groupScales.add(minScaleOf(newPieces));
                    }
                }

                // Runs for each real index except the removed one, so the kept arrays follow the
                // original order.
                if (j != which) {

                    keptPiecePhotos[kept] = pieceGroups.get(0).pieces[j].getPhoto();
                    keptPhotos[kept] = photoBitmaps[j];
                    keptStates[kept] = photoStates[j];
                    kept++;
                }
            }
        }

        /**
         * Smallest getMinScale among the pieces; the array must not be empty.
         */
        public float minScaleOf(Piece[] pieces) {
            float min = pieces[0].getMinScale();

            for (int i = 0; i < pieces.length; i++) {
                float f = pieces[i].getMinScale();
                if (f < min) {
                    min = f;
                }
            }
            return min;
        }

        /**
         * Clears the piece selection and switches to SELECT mode, which shows the main tabs
         * instead of the tool tabs and hides every mode panel.
         */
        void deselect() {
            editMode = EditMode.SELECT;
            updateToolPanel();
            selectedPhoto = -1;
            this.postInvalidate();
        }

        /**
         * Padding from the padding bar; reapplied by setTab and rebuildLayout.
         */
        float spacing = 0;

        private Paint blurPaint = new Paint();
        /**
         * Gray paint that first covers the whole view and, in scrapbook mode, the four areas
         * around the canvas.
         */
        private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The canvas
        RectF canvasRect = new RectF();

        /**
         * Finger position at the previous resize step; handle resizing compares distances from the
         * pivot.
         */
        PointF lastScalePoint = new PointF();

        /**
         * One entry per layout variant, each holding one piece per photo in photoBitmaps order.
         */
        List<PieceGroup> pieceGroups = new ArrayList<>();

        /**
         * Sets up paints, gesture detectors and the touch controller, then builds the pieces for a
         * square w by w area; other ratios go through rebuildLayout later. updateOffsets must run
         * before buildPieces because each Piece is created with offsetX and offsetY, and
         * photoBitmaps must already be loaded.
         */
        CollageView(Context context, int w, int h) {
            super(context);
            maskBitmaps = new Bitmap[maskResIds.length];
            borderPaint.setColor(ContextCompat.getColor(CollageActivity.this, R.color.colorLeanTop));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(10);

            this.viewWidth = w;
            redPaint = new Paint();
            redPaint.setColor(Color.RED);

            this.baseMatrix.reset();
            topLeftRect = new RectF(0, 0, w * 0.5f, h * 0.5f);
            topRightRect = new RectF(w * 0.5f, h * 0.0f, w * 1, h * 0.5f);
            bottomLeftRect = new RectF(0, h * 0.5f, w * 0.5f, h * 1);
            bottomRightRect = new RectF(w * 0.5f, h * 0.5f, w * 1, h * 1);

            Path path1 = new Path();
            Path path2 = new Path();
            Path path3 = new Path();
            Path path4 = new Path();

            path1.addRect(topLeftRect, Path.Direction.CCW);
            path2.addRect(topRightRect, Path.Direction.CCW);
            path3.addRect(bottomLeftRect, Path.Direction.CCW);
            path4.addRect(bottomRightRect, Path.Direction.CCW);

            gestureDetector = new GestureDetectorCompat(context, new GestureListener());
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

            touchController = new TouchController(touchListener);
            updateOffsets();
            fillPaint.setColor(Color.WHITE);

            buildPieces(photoBitmaps.length, w, w);

            maskPaint.setColor(Color.GRAY);
        }

        /**
         * Decodes a mask resource and keeps only its alpha.
         */
        private Bitmap loadMask(int resId) {
            return toAlpha8(BitmapFactory.decodeResource(getResources(), resId));
        }

        /**
         * Builds one PieceGroup per layout variant for count photos; each piece gets its group's
         * point set, photo j and either a cached mask or rotations from the builder. The loop runs
         * one step past the last group, and that step applies layout-mode defaults: the default
         * size zoom, plus default spacing when there are several photos. Each group's smallest
         * piece scale goes into groupScales in the same order.
         */
        private void buildPieces(int count, int w, int h) {

            // Construct the default layout groups
            pieceGroups.clear();
            groupScales.clear();
            LayoutBuilder builder = LayoutBuilder.create(count, w, w, scrapBook);
            int pCount = builder.groups.get(0).pointSets.size();
            for (int i = 0, l = builder.groups.size(); i <= l; i++) {
                if (i >= l) {

                    if (!scrapBook) {
                        sizeValue = getResources().getInteger(R.integer.default_ssize_value);
                        if (count != 1) {
                            setSpacing(getResources().getInteger(R.integer.default_space_value));
                            applyZoom(canvasMatrix, sizeValue);
                        } else {

                            if (photoBitmaps.length == 1) {
                                applyZoom(canvasMatrix, sizeValue);
                            }
                        }
                    }
                    return;
                }
                Piece[] pieces = new Piece[pCount];
                for (int j = 0; j < count; j++) {
                    int maskResId = 0;
                    boolean hasMask = false;
                    List<MaskSpec> masks = builder.groups.get(i).masks;
                    if (masks != null && !builder.groups.get(i).masks.isEmpty()) {
                        for (int k = 0; k < masks.size(); k++) {
                            MaskSpec mask = masks.get(k);
                            if (j == mask.pieceIndex) {
                                hasMask = true;
                                maskResId = mask.maskResId;
                            }
                        }
                    }

                    if (hasMask) {
                        int maskIndex = indexOfMask(maskResId);
                        Bitmap maskBitmap = null;
                        // Masks are decoded once per resource and shared by every piece that uses
                        // them.
                        if (maskIndex >= 0) {
                            if (maskBitmaps == null) {
                                maskBitmaps = new Bitmap[maskResIds.length];
                            }
                            if (maskBitmaps[maskIndex] == null) {
                                maskBitmaps[maskIndex] = loadMask(maskResId);
                            }
                            maskBitmap = maskBitmaps[maskIndex];
                        }

                        pieces[j] = new Piece(builder.groups.get(i).pointSets.get(j), photoBitmaps[j], null, offsetX, offsetY, maskBitmap, scrapBook, j, false, deleteIcon, resizeIcon, viewWidth);
                        if (scrapBook) {
                            pieces[j].setShadow(shadowDrawable);
                        }
                    } else {
                        pieces[j] = new Piece(builder.groups.get(i).pointSets.get(j), photoBitmaps[j], builder.groups.get(i).getRotations(j), offsetX, offsetY, scrapBook, j, false, deleteIcon, resizeIcon, viewWidth);
                        if (scrapBook) {
                            pieces[j].setShadow(shadowDrawable);
                        }
                    }
                }

                groupScales.add(minScaleOf(pieces));

                PieceGroup pg = new PieceGroup(pieces);
                pg.setSelected(builder.groups.get(i).getSelected());
                pieceGroups.add(pg);
            }
        }

        /**
         * Returns the canvas width and height as fractions of the view width, with the longer side
         * at 1, and stores them in aspectX and aspectY for onDraw. 16:9 gives 1 and 0.5625; 9:16
         * gives 0.5625 and 1.
         */
        private PointF computeAspect() {
            aspectX = aspectY = 1;

            aspectY = ratioHeight / ratioWidth;
            if (aspectY > 1) {
                aspectX = 1 / aspectY;
                aspectY = 1;
            }


            return new PointF(aspectX, aspectY);
        }


        float aspectX = 1, aspectY = 1;
        /**
         * One entry per layout group: its smallest piece scale, which setSpacing uses to scale
         * padding.
         */
        ArrayList<Float> groupScales = new ArrayList<Float>();
        Matrix baseMatrix = new Matrix();
        /**
         * Width passed at construction and handed to every Piece and to setPadding.
         */
        private int viewWidth;

        /**
         * Draws in layers: gray over the whole view, the background inside the canvas rect (fill
         * in blur mode 0, the cropped blurred bitmap in modes 1 and 2, plus inset copies in mode
         * 2), then the current group's pieces, the selection outline and any overlay. Layout mode
         * draws pieces through canvasMatrix inside a saved layer whose bounds are divided by
         * outputScale; scrapbook mode restores the canvas afterwards and paints gray around the
         * canvas rect.
         */
        @Override
        public void onDraw(Canvas canvas) {
            final int w = getWidth();
            final int h = getHeight();

            canvas.save();

            canvasRect.set(offsetX, offsetY, offsetX + w * aspectX, offsetY + w * aspectY);
            canvas.drawPaint(maskPaint);

            // Frame i sits (i + 1) * span / (borderCount + 1) inside the canvas: 120 and four
            // frames give insets of 24, 48, 72 and 96.
            if (blurMode == 2) {
                float spanX = borderSpanX / (borderCount + 1);
                float spanY = borderSpanY / (borderCount + 1);
                for (int i = 0; i < borderCount; i++) {
                    RectF rect = borderRects[i];
                    rect.set(offsetX + (i + 1) * spanX, offsetY + (i + 1) * spanY, offsetX + w * aspectX - (i + 1) * spanX, offsetY + w * aspectY - (i + 1) * spanY);
                }
            }

            if (blurMode == 0) {
                canvas.drawRect(canvasRect, fillPaint);
            }

            if (blurredBitmap != null && !blurredBitmap.isRecycled() && blurMode == 1 || blurMode == 2) {
                blurDestRect.set(canvasRect);
                // blur
                canvas.drawBitmap(blurredBitmap, blurSrcRect, blurDestRect, blurPaint);

                if (blurMode == 2) {
                    for (int i = 0; i < borderCount; i++) {
                        canvas.drawBitmap(blurredBitmap, blurSrcRect, borderRects[i], blurPaint);
                    }
                }

            }

            if (!scrapBook) {
                canvas.setMatrix(canvasMatrix);
            }

            // Save layer
            int saveCount = 0;
            if (!scrapBook) {
                // The layer bounds are divided by outputScale so a zoomed-out collage still falls
                // inside the layer: at scale 0.8 a 1080px view gets a 1350px-wide layer.
                saveCount = canvas.saveLayer(0, 0, w / outputScale, h / outputScale, null, saveFlags);
            }
            for (int i = 0; i < pieceGroups.get(currentTab).pieces.length; i++) {

                boolean selectedShape = false;

                // The group's own selected index marks the shape passed to drawPiece; in scrapbook
                // mode the user's selected piece is flagged to drawEdit instead.
                if (i == pieceGroups.get(currentTab).getSelected()) {
                    selectedShape = true;
                } else {
                    selectedShape = false;
                }

                if (scrapBook) {

                    pieceGroups.get(currentTab).pieces[i].drawEdit(canvas, w, h, i == selectedPhoto);
                } else {

                    pieceGroups.get(currentTab).pieces[i].drawPiece(canvas, w, h, saveCount, selectedShape);
                }
            }

            // Draw the selection border
            if (!scrapBook && selectedPhoto >= 0 && pieceGroups.get(0).pieces.length > 1) {
                // The outline is drawn only when there is more than one piece to choose from.
                canvas.drawRect(pieceGroups.get(currentTab).pieces[selectedPhoto].bounds, borderPaint);
            }

            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {

                canvas.drawBitmap(overlayBitmap, null, overlayRect, blurPaint);
            }


            // Mask the area outside the canvas
            if (scrapBook) {

                // Restoring drops the earlier save, so the gray bands are drawn in plain view
                // coordinates over anything a piece dragged past the canvas edge.
                canvas.restore();
                topRect.set(0, 0, canvas.getWidth(), canvasRect.top);
                leftRect.set(0, canvasRect.top, canvasRect.left, canvasRect.bottom);
                rightRect.set(canvasRect.right, canvasRect.top, canvas.getWidth(), canvasRect.bottom);
                bottomRect.set(0, canvasRect.bottom, canvas.getWidth(), canvas.getHeight());
                canvas.drawRect(topRect, maskPaint);
                canvas.drawRect(leftRect, maskPaint);
                canvas.drawRect(rightRect, maskPaint);
                canvas.drawRect(bottomRect, maskPaint);
            }
        }


        /**
         * Finger position at the previous drag step; moves translate by the difference from it.
         */
        float downX, downY;

        /**
         * Angle of the finger around the piece's pivot at the previous rotate step.
         */
        private float startAngle = 0;
        float[] pivot;
        Piece activePiece;
        /**
         * Last angle from TouchController; reset to 0 on pointer up so the next gesture starts
         * fresh.
         */
        float lastAngle = 0;
        /**
         * Zoom matrix set by applyZoom and used by onDraw in layout mode.
         */
        Matrix canvasMatrix = new Matrix();
        /**
         * Factor from the size bar; 1 means no zoom, which removePiece uses to decide whether to
         * apply the default zoom.
         */
        float outputScale = 1;
        /**
         * Set at ACTION_DOWN when the press lands on the selected piece's rotate or delete handle;
         * cleared on up and cancel.
         */
        boolean rotating = false, dragToDelete = false;
        RectF leftRect = new RectF();
        RectF rightRect = new RectF();
        /**
         * Cache of decoded masks, one slot per maskResIds entry.
         */
        Bitmap[] maskBitmaps;
        private int[] maskResIds = {R.mipmap.ahihi_mask_butterfly, R.mipmap.ahihi_mask_cloud, R.mipmap.ahihi_mask_clover, R.mipmap.ahihi_mask_leaf,
                R.mipmap.ahihi_mask_left_foot, R.mipmap.ahihi_mask_diamond, R.mipmap.ahihi_mask_santa, R.mipmap.ahihi_mask_snowman,
                R.mipmap.ahihi_mask_paw, R.mipmap.ahihi_mask_egg, R.mipmap.ahihi_mask_twitter, R.mipmap.ahihi_mask_circle,
                R.mipmap.ahihi_mask_hexagon, R.mipmap.ahihi_mask_heart};
        Bitmap textureBitmap;
        RectF topLeftRect, topRightRect, bottomLeftRect, bottomRightRect;
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Rotates the selected piece by the change in angle since the previous callback.
         */
        TouchController.TouchListener touchListener = new TouchController.TouchListener() {
            @Override
            public void onRotate(TouchController controller) {

                if (selectedPhoto < 0) {
                    return;
                }

                float angle = controller.getAngle();
                activePiece = pieceGroups.get(currentTab).pieces[selectedPhoto];
                activePiece.rotate(lastAngle - angle);
                lastAngle = angle;

                invalidate();
                requestLayout();
            }
        };
        /**
         * Downscaled, possibly blurred copy of sourceBitmap used as background; null until the
         * first blur.
         */
        Bitmap blurredBitmap;

        private TabLayout filterTabs;
        private GPUImageView imgFilterEffect;

        /**
         * Builds the background from a 10% copy of sourceBitmap, blurred with the activity's
         * blurRadius field; the parameter only decides whether mode 1 is switched on, which needs
         * a non-zero value. It also switches editMode to BLUR and refreshes the panels. Without a
         * source a load-failure toast is shown. Callers in this file pass false for withFrames.
         */
        public void applyBlur(int blurRadius, boolean withFrames) {
            Bitmap scaledBmp = scaleDownBitmap(copySourceBitmap());
            if (scaledBmp != null) {
                editMode = EditMode.BLUR;

                blurredBitmap = BitmapBlur.blur(scaledBmp, CollageActivity.this.blurRadius, true);

                if (withFrames) {
                    blurMode = 2;
                    if (!scrapBook) {
                        sizeSeekBar.setProgress(sizeSeekBar.getMax());
                    }
                }

                if (blurredBitmap != null && !blurredBitmap.isRecycled() && blurRadius != 0) {
                    if (blurredBitmap != null) {
                        fitBlurRect(blurredBitmap.getWidth(), blurredBitmap.getHeight());
                    }
                    this.postInvalidate();
                    // postInvalidate only schedules a redraw, so setting the mode just after still
                    // takes effect in that draw.
                    blurMode = 1;
                }
                updatePanels();
            } else {
                showToast(getString(R.string.strloadFail));
            }

        }

        /**
         * Same steps as applyBlur without blurring: the 10% copy itself becomes the mode 1
         * background, which is what a zero radius shows.
         */
        public void removeBlur(boolean withFrames) {
            Bitmap scaledBmp = scaleDownBitmap(copySourceBitmap());
            blurredBitmap = scaledBmp;
            if (blurredBitmap != null) {
                if (withFrames) {
                    blurMode = 2;
                    if (!scrapBook) {
                        sizeSeekBar.setProgress(sizeSeekBar.getMax());
                    }

                }
                if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                    if (blurredBitmap != null) {
                        fitBlurRect(blurredBitmap.getWidth(), blurredBitmap.getHeight());
                    }
                    this.postInvalidate();
                    blurMode = 1;
                }

                updatePanels();
            } else {
                showToast(getString(R.string.strloadFail));
            }

        }

        // Renders the collage with its background and stickers into a PNG file and returns its path
        private String exportImage(int width, int height) {
            // Output keeps the canvas aspect at canvas width, times an integer factor limited by
            // 1500dp: if 1500dp is 4500px and the canvas is 1080x1080, the factor is 4 and the
            // bitmap 4320x4320. When the factor is 0 the size falls back to the canvas size.
            int maxSize = ImageUtils.dpToPx(CollageActivity.this, 1500.0F);
            float widthF = width;
            int outWidth = (int) (aspectX * widthF);
            int outHeight = (int) (aspectY * widthF);
            int factor = maxSize / Math.max(outWidth, outHeight);
            int bitmapWidth = outWidth * factor;
            int bitmapHeight = outHeight * factor;
            if (bitmapWidth <= 0) {
                bitmapWidth = outWidth;
            }
            if (bitmapHeight <= 0) {
                bitmapHeight = outHeight;
            }
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            PieceGroup group = pieceGroups.get(currentTab);
            Matrix matrix = new Matrix();
            matrix.reset();
            // The background is drawn first at canvas size in pre-scaled coordinates, following
            // the same blur modes as onDraw.
            matrix.preScale(factor, factor);
            canvas.setMatrix(matrix);
            if (blurMode == 0) {
                canvas.drawRect(0, 0, outWidth, outHeight, fillPaint);
            }
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (blurMode == 1 || blurMode == 2) {
                    if (blurMode == 2) {
                        // Export frames spread a quarter of the output size across the frames, in
                        // integer steps: 1080 / 4 / 5 gives 54 per frame with four frames.
                        float spanX = outWidth / 4 / (borderCount + 1);
                        float spanY = outHeight / 4 / (borderCount + 1);
                        for (int i = 0; i < borderCount; i++) {
                            float step = i + 1;
                            borderRects[i].set(step * spanX, step * spanY, outWidth - step * spanX, outHeight - step * spanY);
                        }
                    }
                    RectF dest = new RectF(0, 0, outWidth, outHeight);
                    if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                        canvas.drawBitmap(blurredBitmap, blurSrcRect, dest, blurPaint);
                    }
                    if (blurMode == 2) {
                        for (int i = 0; i < borderCount; i++) {
                            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                                canvas.drawBitmap(blurredBitmap, blurSrcRect, borderRects[i], blurPaint);
                            }
                        }
                    }
                }
            }
            // The matrix then also applies the size zoom about the bitmap center and shifts by the
            // view offsets, so pieces drawn in view coordinates land inside the output.
            matrix.postScale(outputScale, outputScale, bitmapWidth / 2, bitmapHeight / 2);
            matrix.preTranslate(-offsetX, -offsetY);
            canvas.setMatrix(matrix);
            int saveCount = canvas.saveLayer(-width / outputScale, -height / outputScale,
                    offsetX + widthF / outputScale, offsetY + height / outputScale, null, saveFlags);
            // In scrapbook mode no piece is flagged as selected, so edit decorations are left out
            // of the export.
            for (int i = 0; i < group.pieces.length; i++) {
                boolean selectedShape = i == group.getSelected();
                if (scrapBook) {
                    group.pieces[i].drawEdit(canvas, bitmapWidth, bitmapHeight, false);
                } else {
                    group.pieces[i].drawPiece(canvas, bitmapWidth, bitmapHeight, saveCount, selectedShape);
                }
            }
            // Stickers are captured by drawing the whole main layout into a bitmap of its size,
            // then drawing that at 0,0 under the same matrix.
            if (stickerLayer != null && stickerLayer.getChildCount() != 0) {
                Bitmap stickerBitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
                mainLayout.draw(new Canvas(stickerBitmap));
                if (!stickerBitmap.isRecycled()) {
                    canvas.drawBitmap(stickerBitmap, 0, 0, null);
                }
            }
            canvas.restoreToCount(saveCount);
            // Time-stamped file on external storage. On IOException no file path is returned; the
            // stream is closed and the bitmap recycled either way.
            String path = Environment.getExternalStorageDirectory() + AdConfig.SAVE_FOLDER + "/" + AdConfig.FILE_PREFIX
                    + System.currentTimeMillis() + ".png";
            File file = new File(path);
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                return path;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                return "";
            } finally {
                bitmap.recycle();
            }
        }

        /**
         * Selects the piece under a tap. In scrapbook mode a tap on empty space, or on the piece
         * that was selected at press time, deselects; a tap on another piece brings it to the top,
         * selects it and shows the tools. In layout mode a pending swap is completed, or the
         * selection toggles. In both modes scaleFactor is synced with the selected piece.
         */
        private void handleTap(final float x, final float y, final boolean doSwap) {
            if (scrapBook) {
                int pieceCount = pieceGroups.get(currentTab).pieces.length;
                boolean selected = false;

                // Searches from the last index because later pieces are drawn over earlier ones.
                for (int i = pieceCount - 1; i >= 0; i--) {

                    if (pieceGroups.get(currentTab).pieces[i].contains(x, y)) {
                        selectedPhoto = i;
                        selected = true;
                        break;
                    }
                }

                // Bring to top...
                if (pressedPhoto == selectedPhoto || !selected) {
                    deselect();
                } else {
                    if (selectedPhoto >= 0 && selectedPhoto < pieceCount) {
                        Piece tappedPiece = pieceGroups.get(currentTab).pieces[selectedPhoto];
                        Bitmap tappedPhoto = photoBitmaps[selectedPhoto];
                        PhotoState tappedState = photoStates[selectedPhoto];
                        // Moves the tapped piece to the end of the current group's array so it is
                        // drawn last, shifting later ones down, with photoBitmaps and photoStates
                        // moved alike: tapping 1 of 4 turns 0,1,2,3 into 0,2,3,1 and selects index
                        // 3.
                        for (int j = 0; j < pieceCount; j++) {
                            if (j >= selectedPhoto) {

                                if (j < pieceCount - 1) {
                                    pieceGroups.get(currentTab).pieces[j] = pieceGroups.get(currentTab).pieces[j + 1];
                                    photoBitmaps[j] = photoBitmaps[j + 1];
                                    photoStates[j] = photoStates[j + 1];
                                } else {
                                    pieceGroups.get(currentTab).pieces[j] = tappedPiece;
                                    photoBitmaps[j] = tappedPhoto;
                                    photoStates[j] = tappedState;
                                }
                            }
                        }
                        selectedPhoto = pieceCount - 1;

                        if (pieceGroups.get(0).pieces.length > 0) {
                            editMode = EditMode.TOOLS;
                            updateToolPanel();
                            if (activeSticker != null) {
                                activeSticker.setInEdit(false);
                            }

                        }
                    }
                }

                if (selectedPhoto >= 0) {
                    // Sets scaleFactor to the piece's current horizontal scale; a pinch replaces
                    // it with its own factor.
                    pieceGroups.get(currentTab).pieces[selectedPhoto].readMatrix(this.matrixValues);
                    this.scaleFactor = matrixValues[Matrix.MSCALE_X];
                }
                this.postInvalidate();
            } else {
                int previousPhoto = selectedPhoto;
                // In layout mode the last region containing the point wins, and a miss keeps the
                // previous index.
                for (int i = 0; i < pieceGroups.get(currentTab).pieces.length; i++) {
                    if (pieceGroups.get(currentTab).pieces[i].region.contains((int) x, (int) y)) {
                        selectedPhoto = i;
                    }
                }
                if (waitingSwap) {
                    // The swap needs two different, valid selections; otherwise waitingSwap stays
                    // set for the next tap.
                    if (previousPhoto != selectedPhoto && previousPhoto > -1 && selectedPhoto > -1) {
                        swapPieces(selectedPhoto, previousPhoto);
                        waitingSwap = false;
                    }
                } else {
                    // A tap on the piece selected at press time toggles it off; any other result
                    // shows the tools.
                    if (pressedPhoto == selectedPhoto) {
                        deselect();
                    } else {
                        if (pieceGroups.get(0).pieces.length > 0) {
                            editMode = EditMode.TOOLS;
                            updateToolPanel();
                            if (activeSticker != null) {
                                activeSticker.setInEdit(false);
                            }
                        }

                    }
                }
                if (selectedPhoto >= 0) {
                    pieceGroups.get(currentTab).pieces[selectedPhoto].readMatrix(this.matrixValues);
                    this.scaleFactor = matrixValues[Matrix.MSCALE_X];
                }
                this.postInvalidate();
            }
        }

        // Drag
        int activePointerId = 1;

        // Scale
        float scaleFactor = 1;
        float[] matrixValues = new float[9];

        /**
         * Feeds each event to the scale and gesture detectors first (taps are handled there, on
         * release), then to TouchController in scrapbook mode, and then handles dragging, rotating
         * and resizing itself. Every event is consumed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            scaleDetector.onTouchEvent(ev);
            gestureDetector.onTouchEvent(ev);

            if (scrapBook) {
                touchController.handleEvent(ev);
            }
            final int action = ev.getAction();
            int pointerIndex = -1;
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Recorded before the gesture detector handles this gesture's tap on release,
                    // so handleTap can tell whether the tapped piece was already selected.
                    this.pressedPhoto = selectedPhoto;
                    final float x = ev.getX();
                    final float y = ev.getY();
                    downX = x;
                    downY = y;
                    activePointerId = ev.getPointerId(0);

                    if (scrapBook) {
                        if (selectedPhoto >= 0) {

                            this.lastScalePoint.set(x, y);

                            // Stores the pivot and the finger's starting angle around it, needed
                            // if the press is on the rotate handle.
                            pivot = pieceGroups.get(currentTab).pieces[selectedPhoto].getPivot();
                            if (pivot != null) {
                                startAngle = -ImageUtils.angleBetween(x, y, pivot[0], pivot[1]);
                            }

                            // Check rotate
                            rotating = pieceGroups.get(currentTab).pieces[selectedPhoto].isOnRotateHandle(x, y);
                            dragToDelete = pieceGroups.get(currentTab).pieces[selectedPhoto].isOnDeleteHandle(x, y);

                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = 1;
                    rotating = false;
                    dragToDelete = false;
                    // falls through to the pointer-up handling
                case MotionEvent.ACTION_POINTER_UP: {
                    lastAngle = 0;
                    // Pointer index comes from the action's index bits. If the active pointer
                    // lifted, the other finger takes over: index 0 hands over to 1, any other to
                    // 0.
                    pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        downX = ev.getX(newPointerIndex);
                        downY = ev.getY(newPointerIndex);
                        activePointerId = ev.getPointerId(newPointerIndex);
                    }

                    break;
                }
                case MotionEvent.ACTION_UP: {

                    activePointerId = 1;

                    // Releasing after a press on the delete handle asks whether to delete the
                    // piece.
                    if (dragToDelete) {
                        confirmDeleteShape();
                    }
                    rotating = false;
                    dragToDelete = false;

                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    if (!dragToDelete) {
                        final int pIndex = ev.findPointerIndex(activePointerId);
                        final float x = ev.getX(pIndex);
                        final float y = ev.getY(pIndex);

                        // Drag!

                        if (selectedPhoto < 0) {
                            // A drag with nothing selected first selects the piece under the
                            // finger, so dragging moves it right away.
                            handleTap(x, y, false);
                        }

                        if (selectedPhoto >= 0) {

                            // On the rotate handle the piece rotates by the angle change around
                            // the pivot and scales by the ratio of distances from it: moving from
                            // 100px to 150px away gives 1.5.
                            if (scrapBook && rotating) {
                                pivot = pieceGroups.get(currentTab).pieces[selectedPhoto].getPivot();
                                float finalAngle = -ImageUtils.angleBetween(x, y, pivot[0], pivot[1]);
                                pieceGroups.get(currentTab).pieces[selectedPhoto].rotate(startAngle - finalAngle);
                                startAngle = finalAngle;
                                float distance = (float) Math.sqrt(((x - pivot[0]) * (x - pivot[0]) + (y - pivot[1]) * (y - pivot[1])));
                                float lastDistance = (float) Math.sqrt(((lastScalePoint.x - pivot[0]) * (lastScalePoint.x - pivot[0]) + (lastScalePoint.y - pivot[1]) * (lastScalePoint.y - pivot[1])));
                                float scaleChange = distance / lastDistance;

                                float currentScale = pieceGroups.get(currentTab).pieces[selectedPhoto].getScale();
                                // Below minScale only growing (scaleChange > 1) is allowed, so a
                                // piece cannot be shrunk further under 0.1.
                                if ((currentScale >= minScale) || (currentScale < minScale && scaleChange > 1)) {
                                    pieceGroups.get(currentTab).pieces[selectedPhoto].scale(scaleChange, scaleChange);
                                    lastScalePoint.set(x, y);
                                }
                                invalidate();

                            } else {
                                // Translates by the change since the last move, then resets the
                                // reference point so moves don't add up twice.
                                final float dx = x - downX;
                                final float dy = y - downY;
                                pieceGroups.get(currentTab).pieces[selectedPhoto].translate(dx, dy);
                                downX = x;
                                downY = y;
                                invalidate();
                            }
                        }
                    }
                    break;
                }
            }
            return true;
        }

        private GestureDetectorCompat gestureDetector;
    }

    /**
     * Shows a crop dialog on the selected piece's photo from photoBitmaps; OK sets the cropped
     * result on the piece, passing scrapBook to setPhoto. The original in photoBitmaps stays
     * unchanged.
     */
    private void showCropDialog() {
        View view = new MaterialDialog.Builder(this).title(R.string.strCrop)
                .titleColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .customView(R.layout.layout_cropview, false)
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        croppedBitmap = cropView.getCroppedImage();
                        collageView.pieceGroups.get(collageView.currentTab).pieces[selectedPhoto].setPhoto(croppedBitmap, scrapBook);
                        collageView.invalidate();
                    }
                }).show().getCustomView();
        // The crop view is looked up after the dialog is shown, once its custom view exists.
        if (view != null) {
            cropView = view.findViewById(R.id.cropImageView);
            cropView.setImageBitmap(photoBitmaps[selectedPhoto]);
        }
    }

    /**
     * Opens the sticker picker unless it is already on screen.
     */
    private void showEmoticonDialog() {
        if (!emoticonDialog.isShowing()) {
            emoticonDialog.show();
        }
    }

    /**
     * Opens the pattern picker only when groups were loaded; otherwise a toast asks for a
     * connection.
     */
    private void showPatternDialog() {
        if (patternGroups.size() > 0)
            patternDialog.show();
        else
            showToast("Please connect internet to load more Pattern!");
    }

    /**
     * Shows the text dialog; the show listener asks the input method to show the keyboard for the
     * edit text.
     */
    private void showTextDialog() {
        textDialog.show();
        // Automatic pop up keyboard
        textDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * The first time, a mutable copy of the first photo becomes the blur source. Later, the blur
     * is built again unless mode 1 is already on, so coming back to Blur after a color or pattern
     * restores it at the current radius.
     */
    private void showBlurPanel() {
        if (collageView.blurredBitmap == null) {
            if (photoBitmaps != null && photoBitmaps[0] != null) {
                sourceBitmap = photoBitmaps[0].copy(photoBitmaps[0].getConfig(), true);
                collageView.applyBlur(blurRadius, false);
            }
        } else {
            if (collageView.blurMode != 1) {

                if (blurRadius <= 0) {

                    collageView.removeBlur(false);
                } else {
                    collageView.applyBlur(blurRadius, false);
                }

            }

            updatePanels();
        }

    }

    /**
     * The color row is visible only in COLOR mode and INVISIBLE otherwise, so it keeps its place
     * in the layout; visibility is set only when it differs.
     */
    private void updateColorPanel() {
        if (editMode == EditMode.COLOR) {
            if (colorPickLayout.getVisibility() != View.VISIBLE) {
                colorPickLayout.setVisibility(View.VISIBLE);
            }
            colorPickLayout.bringToFront();
        } else {
            if (colorPickLayout.getVisibility() != View.INVISIBLE) {
                colorPickLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * TOOLS replaces the main tabs with the tool tabs; any other mode shows the main tabs. The
     * mode panels are refreshed afterwards.
     */
    private void updateToolPanel() {

        if (editMode == EditMode.TOOLS) {
            if (toolTabs.getVisibility() != View.VISIBLE) {
                toolTabs.setVisibility(View.VISIBLE);
            }
            if (mainTabs.getVisibility() != View.INVISIBLE) {
                mainTabs.setVisibility(View.INVISIBLE);
            }
            toolTabs.bringToFront();
        } else {
            if (mainTabs.getVisibility() != View.VISIBLE) {
                mainTabs.setVisibility(View.VISIBLE);
            }
            if (toolTabs.getVisibility() != View.INVISIBLE) {
                toolTabs.setVisibility(View.INVISIBLE);
            }
            mainTabs.bringToFront();
        }

        updatePanels();
    }

    /**
     * Each panel checks its own mode, so after this call at most one panel is visible.
     */
    private void updatePanels() {
        updateRatioPanel();
        updateLayoutPanel();
        updateColorPanel();
        updateSpacePanel();
        updateBlurPanel();
    }

    /**
     * Ratio tabs are shown only in RATIO mode and brought above neighbouring views.
     */
    private void updateRatioPanel() {
        if (editMode == EditMode.RATIO) {
            if (ratioTabs.getVisibility() != View.VISIBLE) {
                ratioTabs.setVisibility(View.VISIBLE);
            }
            ratioTabs.bringToFront();
        } else {
            if (ratioTabs.getVisibility() != View.INVISIBLE) {
                ratioTabs.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateSpacePanel() {
        if (editMode == EditMode.SPACE) {
            if (spaceLayout.getVisibility() != View.VISIBLE) {
                spaceLayout.setVisibility(View.VISIBLE);
            }
            spaceLayout.bringToFront();
        } else {
            if (spaceLayout.getVisibility() != View.INVISIBLE) {
                spaceLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Layout style tabs are shown only in LAYOUT mode.
     */
    private void updateLayoutPanel() {
        if (editMode == EditMode.LAYOUT) {
            if (styleTabs.getVisibility() != View.VISIBLE) {
                styleTabs.setVisibility(View.VISIBLE);
            }
            styleTabs.bringToFront();
        } else {
            if (styleTabs.getVisibility() != View.INVISIBLE) {
                styleTabs.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The blur bar is shown only in BLUR mode.
     */
    private void updateBlurPanel() {
        if (editMode == EditMode.BLUR) {
            if (blurLayout.getVisibility() != View.VISIBLE) {
                blurLayout.setVisibility(View.VISIBLE);
            }
            blurLayout.bringToFront();
        } else {
            if (blurLayout.getVisibility() != View.INVISIBLE) {
                blurLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Loads the photos from the extras in the background: a list of media ids with orientations,
     * or a single file path. Photos that fail to decode are dropped and the array compacted in
     * order, and photoStates gets one entry per loaded photo. onPostExecute then builds the
     * CollageView and tab strips, or finishes with a toast when nothing loaded.
     */
    private class LoadImageTask extends AsyncTask<Bundle, Void, Void> {

        private Bundle bundle;
        /**
         * Number of photos actually loaded; the style icons are indexed by this count minus one.
         */
        private int validBmpCount;
        private ProgressDialog pd;

        @Override
        protected Void doInBackground(Bundle... bundles) {
            bundle = bundles[0];
            scrapBook = bundle.getBoolean("is_scrap_book", false);

            long[] photoIds = bundle.getLongArray("photo_id_list");
            int[] orientations = bundle.getIntArray("photo_orientation_list");
            this.validBmpCount = 0;
            if (photoIds != null) {
                this.validBmpCount = photoIds.length;
                photoBitmaps = new Bitmap[this.validBmpCount];
                int validBmpTotalCount = this.validBmpCount;
                // calcSampleSize is given at least 3, so one or two photos are decoded under the
                // same limit as three.
                if (validBmpTotalCount < 3) {
                    validBmpTotalCount = 3;
                }
                int imageMaxSize = ImageUtils.calcSampleSize(CollageActivity.this, validBmpTotalCount, 1500.0F);

                int invalidBmpCount = 0;

                for (int i = 0; i < this.validBmpCount; i++) {
                    // Orientations are read at the same index as the ids, so both arrays must be
                    // equally long.
                    Bitmap photo = ImageUtils.loadPhoto(CollageActivity.this, photoIds[i], orientations[i], imageMaxSize, scrapBook);
                    if (photo != null) {
                        photoBitmaps[i] = photo;
                    } else {
                        invalidBmpCount++;
                    }

                }

                // Compaction keeps order: four ids with the second failing give three bitmaps,
                // from ids 0, 2 and 3.
                if (invalidBmpCount > 0) {
                    int remainingCount = this.validBmpCount - invalidBmpCount;
                    Bitmap[] validBmpArr = new Bitmap[remainingCount];
                    int next = 0;
                    for (int i = 0; i < this.validBmpCount; i++) {
                        if (photoBitmaps[i] != null) {
                            validBmpArr[next++] = photoBitmaps[i];
                        }
                    }

                    this.validBmpCount = remainingCount;
                    photoBitmaps = validBmpArr;
                }

            } else {
                String imageFilePath = bundle.getString("selected_image_path");
                if (imageFilePath != null) {
                    this.validBmpCount = 1;
                    photoBitmaps = new Bitmap[this.validBmpCount];
                    int imageMaxSize = ImageUtils.calcSampleSize(CollageActivity.this, 3, 1500.0F);

                    photoBitmaps[0] = ImageUtils.loadFile(imageFilePath, imageMaxSize, scrapBook);
                    // A photo that fails to decode leaves nothing loaded.
                    this.validBmpCount = photoBitmaps[0] != null ? 1 : 0;
                }
            }

            // One default PhotoState per loaded photo, parallel to photoBitmaps.
            photoStates = new PhotoState[validBmpCount];

            for (int i = 0; i < photoStates.length; i++) {
                photoStates[i] = new PhotoState();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Errors while dismissing the loading dialog are printed and ignored.
                pd.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // With nothing loaded the screen closes after a toast.
            if (this.validBmpCount <= 0) {
                showToast(getResources().getString(R.string.strloadFail));
                finish();
            } else {

                // Scrapbook mode hides the style tabs and loads the handle icons and shadow before
                // CollageView, because building the pieces passes them in.
                if (scrapBook) {
                    styleTabs.setVisibility(View.GONE);

                    deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
                    resizeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resize);

                    shadowDrawable = (NinePatchDrawable) ContextCompat.getDrawable(CollageActivity.this, R.mipmap.shadow8);
                }

                collageView = new CollageView(CollageActivity.this, canvasWidth, canvasHeight);

                mirrorLayer.addView(collageView);
                RelativeLayout rllEdit = findViewById(R.id.rlMainMainViewEdit);
                rllEdit.bringToFront();


                RelativeLayout actionbarCustom = findViewById(R.id.actionbarCustom);
                actionbarCustom.getLayoutParams().height = tabHeight;
                actionbarCustom.bringToFront();

                // iconSets is indexed by photo count - 1: the photos that loaded, as the layout groups
                // are built for them.
                setupStyleTabs(LayoutBuilder.iconSets[validBmpCount - 1]);

                AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
                appBarLayout.bringToFront();
                // The main and tool strips are built after the collage view exists, since their
                // handlers act on it.
                setupMainTabs();
                setupToolTabs();

                View bannerContainer = findViewById(R.id.admobBannerEdit);
                bannerContainer.bringToFront();

                // Starting mode matches the one set in setupMainTabs, and updatePanels shows its
                // panel.
                editMode = scrapBook ? EditMode.RATIO : EditMode.LAYOUT;
                updatePanels();
            }
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(CollageActivity.this);
            pd.setCancelable(false);
            pd.setMessage("Loading");
            pd.show();
        }
    }

    /**
     * Editing states: LAYOUT through RATIO follow the main tabs, TOOLS is used while a piece is
     * selected, SELECT after deselect.
     */
    private enum EditMode {
        LAYOUT, BACKGROUND, COLOR, BLUR, SPACE, ICON, TEXT, RATIO, TOOLS, SELECT
    }

    /**
     * Shows the exit dialog with Save enabled only after a successful save. Discard closes the
     * screen; Save closes it when already saved and otherwise runs saveImage, which opens the
     * preview on success.
     */
    @Override
    public void onBackPressed() {

        ExitCallback callback = new ExitCallback() {
            @Override
            public void onDiscard() {
                finish();
            }

            @Override
            public void onSave() {
                if (isSaved) {
                    finish();
                } else {
                    saveImage();
                }
            }
        };

        if (isSaved) {
            exitDialog.setSaveEnabled(true);
        } else {
            exitDialog.setSaveEnabled(false);
        }
        exitDialog.setCallback(callback);
        exitDialog.show();
    }
}
