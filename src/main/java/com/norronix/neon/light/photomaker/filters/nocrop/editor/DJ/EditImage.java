/*
 * Runs a photo editing screen that loads one image from the "image_uri" extra into a background
 * view and layers edits over it: photofilters looks, colour-adjustment sliders, stickers and text
 * as StickerView children, and frame and blend images picked in other activities. It also offers a
 * two-colour gradient or a trianglify overlay and brush overlays. onCreate calls Init, which reads
 * the path, binds every view and listener in Init2, then loads the bitmap with Glide; a second
 * later the filter thumbnails are built on a worker thread and shown in a horizontal list on the
 * UI thread. onClick first hides every tool panel and then opens the tapped one, or starts a
 * picker activity whose result comes back in onActivityResult by request code. Next renders
 * layout_main_frame to a bitmap in SaveFilesTask, saves it, and opens SavePhoto with the saved
 * path.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.ADP.AdpInsta;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.ADP.NewBrushAdapter;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.AdjColor.ColorFilterGenerator;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Debug;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.MBrushs.LoadBrush;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.MBrushs.OverlayBrushView;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify.BrewerColorGenerator;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify.PointGeneratorFactory;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Tragnify.trianglify.TrianglifyView;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.colorSeekBar.ColorSeekBar;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.stickerview.StickerView;
import com.manolovn.colorbrewer.ColorBrewer;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own View.OnClickListener, so the single onClick below handles every tool
 * button and panel button registered in Init2.
 */
public class EditImage extends Localbase implements View.OnClickListener {

    //activity variables
    RelativeLayout mContentRootView;
    // initializing the views
    ImageView img_sticker, img_men, img_women, img_tattoo, img_framings, img_textplus, img_adj, img_overly;
    /**
     * Some of these layouts are tappable tool buttons (sticker, frame, text, men, women, tattoo,
     * back, next) and others are panels that onClick shows or hides.
     */
    LinearLayout ll_sticker, ll_frame, ll_text, ll_adjestment, ll_overly, ll_back,
            ll_next, ll_adj, ll_overlay, ll_opacity_sticker, ll_men, ll_women, ll_tattoo;
    static {
        // Runs once when the class is initialised, so the native library is in place before any
        // photofilters Filter in this activity processes a bitmap.
        System.loadLibrary("NativeImageProcessor");
    }
    /**
     * The sticker the opacity and hue sliders act on. It stays null until the first sticker is
     * added, and setCurrentEdit is the only place that switches it, apart from onEdit.
     */
    private StickerView mCurrentView;
    /**
     * Every sticker added to the canvas, in the order added. The sticker sliders check only
     * whether this list is empty before using mCurrentView, so the two must be kept in step on add
     * and delete.
     */
    private ArrayList<View> mViews = new ArrayList<View>();
    /**
     * Path taken from the "image_uri" extra in Init; it stays null when the extra is missing, and
     * LoadImage still receives it.
     */
    String file_path;
    AdpInsta adpInsta;
    LinearLayout ll_insta, effects_hor;
    ImageView img_insta;
    RelativeLayout layout_main_frame;

    //Image view and views
    ImageView img_main_background, frame, img_belanding;
    /**
     * Built on the worker thread in SetInstaFilter. Its order matches the adapter's, so a tapped
     * adapter position is also the index of the item in this list.
     */
    List<ThumbnailItem> thumbnailItemList;

    RecyclerView recyclerView_insta;
    /**
     * The unfiltered bitmap as Glide delivered it. Filter taps always start from a copy of it, so
     * filters replace one another instead of stacking.
     */
    private Bitmap original_img;
    View ChildViewINSTA;

    LinearLayoutManager HorizontalLayoutINSTA;
    /**
     * Adapter position of the last tapped filter thumbnail, recorded in the touch listener.
     */
    int rvimPositionInsta;

    // Seekbar Variables
    SeekBar seek_adj_brightness, seek_adj_contrast, seek_adj_saturation, seek_adj_exposure, seek_adj_hue, seek_overlay,
            seek_opacity, seek_hue, seek_opacity_light;
    ColorSeekBar seekbar_adjustTemp;
    LinearLayout ll_adjustSeekbar, ll_cancel_adj, ll_save_adj,ll_opacity_light;

    /**
     * Set true when a sticker is added or selected for editing, and set back to false after a
     * successful save.
     */
    boolean isEditChange = false;

    //Save photo
    private int image_quality = 100;
    private String photo_type = "png";

    /**
     * Computed once when the activity object is built, from the current time in whole seconds, so
     * every save from this instance reuses the same name; 5000 ms since the epoch would give
     * "DJ_Neon_5".
     */
    private String file_name = "DJ_Neon_" + (System.currentTimeMillis()/1000L);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.editor_image);
        mcontext = getActivity();
        // The ad container is hidden for this screen as soon as the layout exists.
        findViewById(R.id.ll_ad).setVisibility(View.GONE);
        LoadContent();
    }

    /**
     * Dismisses any progress dialog left open by the previous screen, then starts setup.
     */
    private void LoadContent() {
        Utils.progressDialogDismiss();
        Init();
    }

    private void Init() {

        // A missing bundle or key leaves file_path as it was, null on first creation.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("image_uri")) {
            file_path = bundle.getString("image_uri");
            Log.e(TAG, "file_path:" + file_path);
        }

        // Init2 must run before LoadImage, because the Glide callback writes into
        // img_main_background, which Init2 binds.
        Init2();
        LoadImage(file_path);
    }

    private void LoadImage(String file_path) {
        // Glide decodes the image off the main thread and hands the bitmap to onResourceReady on
        // the main thread; onLoadCleared does nothing, since no placeholder is shown.
        Glide.with(getActivity()).asBitmap().load(file_path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                Utils.progressDialogDismiss();
                original_img = bitmap;
                img_main_background.setImageBitmap(bitmap);
                // Clears any colour filter, so a freshly loaded image always shows unadjusted.
                img_main_background.setColorFilter(null);
                // The Handler is created on the main thread, so the delayed Runnable also runs
                // there, one second after the image appears, and only then starts building
                // thumbnails.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SetInstaFilter(original_img);
                    }
                }, 1000);

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void SetInstaFilter(final Bitmap thumbImage) {

        // Thumbnail generation runs on a plain background thread. ThumbnailsManager keeps a static
        // queue, so it is cleared first; otherwise thumbnails from an earlier run would be
        // processed again.
        Runnable r = new Runnable() {
            public void run() {
                ThumbnailsManager.clearThumbs();
                thumbnailItemList = new ArrayList<ThumbnailItem>();
                // The first item, "Normal", has no filter assigned, so it is the only entry whose
                // filter field is left unset.
                ThumbnailItem thumbnailItem1 = new ThumbnailItem();
                thumbnailItem1.image = thumbImage;
                thumbnailItem1.filterName = "Normal";
                ThumbnailsManager.addThumb(thumbnailItem1);
                // Every filter in the pack gets its own item that shares the same full-size
                // bitmap; the actual filtering into thumbnails happens in processThumbs.
                List<Filter> filters = FilterPack.getFilterPack(getActivity());
                for (Filter filter : filters) {
                    ThumbnailItem tI = new ThumbnailItem();
                    tI.image = thumbImage;
                    tI.filter = filter;
                    tI.filterName = filter.getName();
                    ThumbnailsManager.addThumb(tI);
                }
                // processThumbs consumes the queued items and returns the processed thumbnails in
                // the order they were added, so "Normal" stays at index 0.
                thumbnailItemList.addAll(ThumbnailsManager.processThumbs(getActivity()));
                // RecyclerView and adapter calls must happen on the UI thread, so the list is
                // built through runOnUiThread once the thumbnails are ready.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        recycleImgListInsta();
                    }
                });
            }
        };
        new Thread(r).start();
    }

    /**
     * Each call builds a new layout manager and adapter and attaches another touch listener to the
     * same RecyclerView; it is called once per SetInstaFilter run.
     */
    private void recycleImgListInsta() {
        recyclerView_insta = findViewById(R.id.recyclerView_insta);
        HorizontalLayoutINSTA = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_insta.setLayoutManager(HorizontalLayoutINSTA);
        adpInsta = new AdpInsta(getActivity());
        recyclerView_insta.setAdapter(adpInsta);
        adpInsta.addAll(thumbnailItemList);
        recyclerView_insta.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // The detector reports true only for a single tap-up, so drags and scroll flings
            // across the list never apply a filter.
            GestureDetector gestureDetectorInsta = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

                // onInterceptTouchEvent sees every touch on the list. The child under the finger
                // is looked up first, and a touch between items gives null and is ignored.
                ChildViewINSTA = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                if (ChildViewINSTA != null && gestureDetectorInsta.onTouchEvent(motionEvent)) {

                    // Because the adapter was filled from thumbnailItemList with addAll, this
                    // adapter position is also the index into that list.
                    rvimPositionInsta = Recyclerview.getChildAdapterPosition(ChildViewINSTA);

                    Debug.e(TAG, "rvimPositionGPU-------->" + rvimPositionInsta);
                    // A shared counter on AHome, increased on every filter tap, every onClick and
                    // every activity result.
                    ++AHome.adcount;

                    ThumbnailItem tI = thumbnailItemList.get(rvimPositionInsta);
                    // The filter runs on a mutable ARGB_8888 copy, so original_img is never
                    // altered and the next tap starts from the loaded image, not from the previous
                    // filter's output.
                    Bitmap bitmap = original_img.copy(Bitmap.Config.ARGB_8888, true);
                    Filter filter = tI.filter;
                    img_main_background.setImageBitmap(filter.processFilter(bitmap));
                }
                // Returning false leaves the touch to the RecyclerView, so taps apply a filter
                // while scrolling still works.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

    }

    /**
     * Scales both sides by f with truncation, and the aspect ratio is kept. For example 801x600 at
     * f = 0.5 gives 400x300. An f small enough to make either side 0 makes createScaledBitmap
     * throw.
     */
    public Bitmap ScaleBitmap(Bitmap bm, float f) {
        int newHeight = (int) (bm.getHeight() * f);
        int newWidth = (int) (bm.getWidth() * f);
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * Captures the background view into a bitmap through Utils.getCacheBitMap and logs its size,
     * together with the scaled size from getBitmapScalingFactor.
     */
    private void getFactor() {

        new AsyncTask<Void, Void, Bitmap>() {
            Bitmap temp;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        temp = Utils.getCacheBitMap(img_main_background);
                    }
                });
                return temp;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                int Width = result.getWidth();
                Debug.e(TAG, "temp Width---" + Width);
                int Height = result.getHeight();
                Debug.e(TAG, "temp Height--" + Height);

                // getScaledWidth treats its argument as a target density, and the float factor is
                // truncated to an int before it is passed.
                int ScalWidth = result.getScaledWidth((int) getBitmapScalingFactor(result));
                Debug.e(TAG, "temp Scal Width---" + ScalWidth);

                int ScalHeight = result.getScaledHeight((int) getBitmapScalingFactor(result));
                Debug.e(TAG, "temp Scal Height--" + ScalHeight);

            }
        }.execute();
    }

    /**
     * Returns the factor that fits the bitmap's width into the display width minus the view's left
     * and right margins. For example, a 1080 px display with 20 px margins gives 1040, and a 2080
     * px bitmap gives 0.5. The cast needs the view's parent to give it FrameLayout.LayoutParams.
     */
    private float getBitmapScalingFactor(Bitmap bm) {
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();

        // Get bound view port spaces
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) img_main_background
                .getLayoutParams();
        int boundWidth = displayWidth
                - (lp.leftMargin + lp.rightMargin);

        // Scale so the bitmap width fits the bound width
        float xScale = (float) boundWidth / (float) bm.getWidth();

        return xScale;
    }

    private void Init2() {

        // initializing views
        layout_main_frame = findViewById(R.id.layout_main_frame);
        // The RelativeLayout that stickers and text are added to as StickerView children.
        mContentRootView = findViewById(R.id.canvasView);

        img_main_background = findViewById(R.id.img_main_background);
        frame = findViewById(R.id.frame);
        img_belanding = findViewById(R.id.img_belanding);

        img_sticker = findViewById(R.id.img_sticker);
        img_sticker.setOnClickListener(this);
        img_men = findViewById(R.id.img_men);
        img_men.setOnClickListener(this);
        img_women = findViewById(R.id.img_women);
        img_women.setOnClickListener(this);
        img_tattoo = findViewById(R.id.img_tattoo);
        img_tattoo.setOnClickListener(this);

        img_framings = findViewById(R.id.img_framings);
        img_framings.setOnClickListener(this);
        img_textplus = findViewById(R.id.img_textplus);
        img_textplus.setOnClickListener(this);

        img_adj = findViewById(R.id.img_adj);
        img_adj.setOnClickListener(this);

        img_overly = findViewById(R.id.img_overly);
        img_overly.setOnClickListener(this);

        ll_opacity_sticker = findViewById(R.id.ll_opacity_sticker);
        ll_overlay = findViewById(R.id.ll_overlay);
        seek_opacity = findViewById(R.id.seek_opacity);
        seek_hue = findViewById(R.id.seek_hue);
        seek_overlay = findViewById(R.id.seek_overlay);
        ll_opacity_light = findViewById(R.id.ll_opacity_light);
        seek_opacity_light = findViewById(R.id.seek_opacity_light);
        // The opacity, hue, blend and light-opacity listeners are attached only after all four
        // bars above have been looked up.
        seekChange();

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_next = findViewById(R.id.ll_next);
        ll_next.setOnClickListener(this);

        ll_sticker = findViewById(R.id.ll_sticker);
        ll_frame = findViewById(R.id.ll_frame);
        ll_text = findViewById(R.id.ll_text);
        ll_adjestment = findViewById(R.id.ll_adjestment);
        ll_overly = findViewById(R.id.ll_overly);

        ll_men = findViewById(R.id.ll_men);
        ll_women = findViewById(R.id.ll_women);
        ll_tattoo = findViewById(R.id.ll_tattoo);

        ll_men.setOnClickListener(this);
        ll_women.setOnClickListener(this);
        ll_tattoo.setOnClickListener(this);

        ll_sticker.setOnClickListener(this);
        ll_frame.setOnClickListener(this);
        ll_text.setOnClickListener(this);
        ll_adjestment.setOnClickListener(this);
        ll_overly.setOnClickListener(this);

        ll_insta = findViewById(R.id.ll_insta);
        ll_insta.setOnClickListener(this);

        img_insta = findViewById(R.id.img_insta);
        img_insta.setOnClickListener(this);

        effects_hor = findViewById(R.id.effects_hor);

        seek_adj_brightness = findViewById(R.id.seek_adj_brightness);
        seek_adj_contrast = findViewById(R.id.seek_adj_contrast);
        seek_adj_saturation = findViewById(R.id.seek_adj_saturation);
        seek_adj_exposure = findViewById(R.id.seek_adj_exposure);
        seek_adj_hue = findViewById(R.id.seek_adj_hue);

        // All five adjustment bars share one listener that picks the adjustment by view id.
        seek_adj_brightness.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seek_adj_contrast.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        seek_adj_saturation.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seek_adj_exposure.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seek_adj_hue.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        seekbar_adjustTemp = findViewById(R.id.seekbar_adjustTemp);
        // The temperature bar has its own listener, and it also replaces whatever colour filter
        // the sliders set.
        seekbar_adjustTemp.setOnColorChangeListener(mOnColorChangeListener);

        ll_adjustSeekbar = findViewById(R.id.ll_adjustSeekbar);

        ll_cancel_adj = findViewById(R.id.ll_cancel_adj);
        ll_save_adj = findViewById(R.id.ll_save_adj);

        ll_cancel_adj.setOnClickListener(this);
        ll_save_adj.setOnClickListener(this);


        ll_adj = findViewById(R.id.ll_adj);

        // Runs after the listeners are attached, so moving each bar from 0 to 100 reports an
        // adjustment of 0 through mOnSeekBarChangeListener.
        adjustSeekbarMaxAndProgress();
        ll_bursh = findViewById(R.id.ll_bursh);
        ll_bursh.setVisibility(View.GONE);
        // Brush data comes from the LoadBrush instance; the overlay view below draws it once a
        // thumbnail is picked.
        loadBrush = LoadBrush.loadBrushInstance(getActivity());
        overlayBrushView = findViewById(R.id.brushoverlay);

        layMagicBrushDelete = findViewById(R.id.layMagicBrushDelete);
        layMagicBrushDelete.setOnClickListener(this);

        layMagicBrushUndo = findViewById(R.id.layMagicBrushUndo);
        layMagicBrushUndo.setOnClickListener(this);

        layMagicBrushDone = findViewById(R.id.layMagicBrushDone);
        layMagicBrushDone.setOnClickListener(this);


        brush_effects_layout = findViewById(R.id.brush_effects_layout);
        // Horizontal list for brush thumbnails. Its adapter is set only later, by
        // showBrushEffects, when the brush tool is first opened.
        LinearLayoutManager HorizontalLayoutManager = new LinearLayoutManager(getActivity());
        HorizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        brush_effects_layout.setLayoutManager(HorizontalLayoutManager);
        brush_effects_layout.setItemAnimator(new DefaultItemAnimator());

        ll_magic_brush = findViewById(R.id.ll_magic_brush);
        img_magic_brush = findViewById(R.id.img_magic_brush);
        ll_magic_brush.setOnClickListener(this);
        img_magic_brush.setOnClickListener(this);

        ll_Grad = findViewById(R.id.ll_Grad);
        ll_gradiant = findViewById(R.id.ll_gradiant);
        ll_trianglify = findViewById(R.id.ll_trianglify);
        ll_gradiant.setOnClickListener(this);
        ll_trianglify.setOnClickListener(this);

        ll_gradiant_controller = findViewById(R.id.ll_gradiant_controller);
        ll_tragnigyview_control = findViewById(R.id.ll_tragnigyview_control);

        seekr = findViewById(R.id.seekr);
        seekg = findViewById(R.id.seekg);
        seekb = findViewById(R.id.seekb);
        // The six gradient bars share one listener, and any change rebuilds the whole gradient
        // from all six values.
        seekr.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);
        seekg.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);
        seekb.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);

        seek_er = findViewById(R.id.seek_er);
        seek_eg = findViewById(R.id.seek_eg);
        seek_eb = findViewById(R.id.seek_eb);
        seek_er.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);
        seek_eg.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);
        seek_eb.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);

        // Both overlay controllers start hidden until the gradient or trianglify button is tapped.
        ll_gradiant_controller.setVisibility(View.GONE);
        ll_tragnigyview_control.setVisibility(View.GONE);

        trianglifyView = findViewById(R.id.trianglifyView);
        // Each trianglify control below turns the drawing cache off, changes the drawable and
        // turns the cache back on, so the view is not redrawn from a stale cache.
        trianglifyView.setDrawingCacheEnabled(true);
        cellSizeControl = findViewById(R.id.cellSizeControl);
        varianceControl = findViewById(R.id.varianceControl);
        colorControl = findViewById(R.id.colorControl);
        pointsControl = findViewById(R.id.pointsControl);
        // The spinners are filled here, before the image loads, so the trianglify drawable can be
        // changed from the first frame.
        initCellSizeControl();
        initVarianceControl();
        initColorControl();
        initPointsControl();

        // The gradient layer and the trianglify view start at the same partial alpha, and
        // seek_opacity_light then changes both together.
        ll_Grad.setAlpha(0.39215687f);
        trianglifyView.setAlpha(0.39215687f);
    }

    private void seekChange() {
        seek_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Acts only when at least one sticker exists; mCurrentView is then non-null,
                // because each added sticker becomes current. With no stickers the panel hides
                // itself instead.
                if (!mViews.isEmpty()) {

                    mCurrentView.setInEdit(true);
                    // Maps progress onto alpha out of 255; progress 128 gives about 0.50, and 255
                    // gives fully opaque.
                    mCurrentView.setAlpha(progress / 255f);
                } else {
                    ll_opacity_sticker.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_opacity_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only progress below 175 is applied, to both overlays; at 175 or more they
                    // keep the last alpha set below it. For example, 51 gives 0.2.
                    if (progress < 175) {
                        ll_Grad.setAlpha(progress / 255f);
                        trianglifyView.setAlpha(progress / 255f);
                    }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_overlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sets the alpha of the blend image. onActivityResult sets this bar to 255 after
                // each new blend is picked.
                img_belanding.setAlpha(progress / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (!mViews.isEmpty()) {
                    mCurrentView.setInEdit(true);

                    Debug.v(TAG, "Hue Adjust Seekbar size" + (progress - 100));
                    // The bar is centred on 100, so progress 40 gives a hue shift of -60, applied
                    // to the current sticker only.
                    mCurrentView.setColorFilter(ColorFilterGenerator.adjustHue(progress - 100));
                } else {
                    ll_opacity_sticker.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Every tap starts from a clean state: the sticker loses its edit frame, all tool panels are
     * hidden and the brush touch flag is set back to true. Only then does the switch open the
     * tapped tool.
     */
    @Override
    public void onClick(View v) {
        resetFocusOfSticker();
        ll_adj.setVisibility(View.GONE);
        ll_adjustSeekbar.setVisibility(View.GONE);
        effects_hor.setVisibility(View.GONE);
        ll_bursh.setVisibility(View.GONE);
        OverlayBrushView.ontouchoverlayWhenBrushView = true;
        ll_bursh.setVisibility(View.GONE);
        ll_gradiant_controller.setVisibility(View.GONE);
        ll_tragnigyview_control.setVisibility(View.GONE);
        ll_opacity_light.setVisibility(View.GONE);
        ++AHome.adcount;
        switch (v.getId()) {
            case R.id.ll_insta:
            case R.id.img_insta:
                effects_hor.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_men:
            case R.id.img_men:
                // The category is stored under EMOJI_TYPE before Sticker starts. All four sticker
                // categories share request code 333, so each result is handled as a sticker.
                Utils.setPref(getActivity(), "EMOJI_TYPE", "MEN");
                startActivityForResult(new Intent(getActivity(), Sticker.class), 333);
                break;
            case R.id.ll_magic_brush:
            case R.id.img_magic_brush:
                ll_bursh.setVisibility(View.VISIBLE);
                // The brush thumbnail list is built on the first open only; the flag is set right
                // after showBrushEffects starts, so a second tap does not start another task.
                if (!brush_effects_loaded) {
                    showBrushEffects();
                    brush_effects_loaded = true;
                }
                break;

            // Gradient and trianglify are exclusive: opening one hides the other's controller, and
            // the trianglify view is shown only for trianglify.
            case R.id.ll_gradiant:
                ll_opacity_light.setVisibility(View.VISIBLE);
                ll_gradiant_controller.setVisibility(View.VISIBLE);
                ll_tragnigyview_control.setVisibility(View.GONE);
                trianglifyView.setVisibility(View.GONE);
                break;
            case R.id.ll_trianglify:
                ll_opacity_light.setVisibility(View.VISIBLE);
                ll_gradiant_controller.setVisibility(View.GONE);
                ll_tragnigyview_control.setVisibility(View.VISIBLE);
                trianglifyView.setVisibility(View.VISIBLE);

                break;
            case R.id.img_women:
            case R.id.ll_women:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "women");
                startActivityForResult(new Intent(getActivity(), Sticker.class), 333);
                break;
            case R.id.img_tattoo:
            case R.id.ll_tattoo:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "tattoo");
                startActivityForResult(new Intent(getActivity(), Sticker.class), 333);
                break;
            case R.id.img_sticker:
            case R.id.ll_sticker:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "emojis");
                startActivityForResult(new Intent(getActivity(), Sticker.class), 333);
                break;

            case R.id.img_framings:
            case R.id.ll_frame:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "frame");
                // Frames go through the same Sticker picker but use request code 222, so the
                // chosen image goes into the frame view rather than becoming a movable sticker.
                startActivityForResult(new Intent(getActivity(), Sticker.class), 222);
                break;

            case R.id.img_textplus:
            case R.id.ll_text:
                startActivityForResult(new Intent(getActivity(), TextCreater.class), 444);
                break;

            //adjustment effect
            case R.id.ll_adjestment:
            case R.id.img_adj:
                ll_adj.setVisibility(View.VISIBLE);
                ll_adjustSeekbar.setVisibility(View.VISIBLE);
                break;

            case R.id.img_overly:
            case R.id.ll_overly:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "blend");
                // Request code 666 sends the chosen image to the blend layer, not the sticker
                // canvas.
                startActivityForResult(new Intent(getActivity(), Sticker.class), 666);
                break;

            // Discards the unsaved adjustment: the filter is cleared, the panel hidden, the five
            // bars set back to neutral 100 and the temperature bar to 50.
            case R.id.ll_cancel_adj:
                img_main_background.setColorFilter(0);
                ll_adjustSeekbar.setVisibility(View.GONE);
                img_main_background.setColorFilter(null);
                seek_adj_brightness.setProgress(100);
                seek_adj_contrast.setProgress(100);
                seek_adj_saturation.setProgress(100);
                seek_adj_exposure.setProgress(100);
                seek_adj_hue.setProgress(100);
                seekbar_adjustTemp.setColorBarPosition(50);
                break;

            case R.id.ll_save_adj:

                // Captures the view as it is drawn, colour filter included, then shows that bitmap
                // with no filter, so the adjustment is baked into pixels. original_img is left as
                // it was, so a later filter tap starts from the loaded image.
                Bitmap bitmap_get = Utils.getCacheBitMap(img_main_background);
                img_main_background.setColorFilter(null);
                img_main_background.setImageBitmap(bitmap_get);
                ll_adjustSeekbar.setVisibility(View.GONE);

                break;

            case R.id.ll_back:
                onBackPressed();
                break;

            case R.id.ll_next:
                // isShare is true and isFinish is false, so a successful save opens SavePhoto
                // instead of closing this screen.
                new SaveFilesTask(true, false).execute(layout_main_frame);
                break;

            case R.id.layMagicBrushDone:
                // Done only closes the brush panel and restores the touch flag; strokes already
                // drawn stay on the overlay.
                OverlayBrushView.ontouchoverlayWhenBrushView = true;
                ll_bursh.setVisibility(View.GONE);
                break;

            case R.id.layMagicBrushUndo:
                // Undo and clear are handled by the overlay view, which holds the brush strokes.
                overlayBrushView.UndoBrush();
                break;
            case R.id.layMagicBrushDelete:
                Debug.e(TAG, ":::layMagicBrushDelete");
                overlayBrushView.ClearAllBrushes();
                break;
        }
    }

    /**
     * Each request code has its own branch, and each branch acts only on RESULT_OK with a
     * non-null, non-empty path under the expected key.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ++AHome.adcount;
        if (requestCode == 333) {
            // Cancelled results, a missing key and a null or empty path are all ignored.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("emoji_path")) {

                        String emojis_path = data.getStringExtra("emoji_path");

                        if (emojis_path != null) {
                            if (emojis_path.length() != 0) {
                                Debug.e(TAG, "Result Emojis_path::" + emojis_path);
                                // The sticker bitmap arrives later through Glide, but the opacity
                                // panel is shown at once.
                                loadBitmapofStickerPhoto(emojis_path);
                                ll_opacity_sticker.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }
            }

        }

        if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("emoji_path")) {

                        String emojis_path = data.getStringExtra("emoji_path");

                        if (emojis_path != null) {
                            if (emojis_path.length() != 0) {
                                // The frame image is loaded straight into the frame view, so it
                                // replaces any earlier frame.
                                Glide.with(getActivity()).load(emojis_path).into(frame);
                            }
                        }
                    }
                }
            }
        }
        // Text comes back as a file path under "text_path" rather than "emoji_path".
        if (requestCode == 444) {
            if (resultCode == RESULT_OK) {

                if (data != null && data.getExtras() != null) {

                    if (data.getExtras().containsKey("text_path")) {

                        String emojis_path = data.getStringExtra("text_path");

                        if (emojis_path != null) {
                            if (emojis_path.length() != 0) {
                                // Decoded synchronously on the main thread. A file that cannot be
                                // decoded gives null and adds no sticker, and any exception is
                                // only logged.
                                Bitmap mBitmap = null;
                                try {
                                    mBitmap = BitmapFactory.decodeFile(emojis_path);
                                    if (mBitmap != null) {
                                        Debug.e(TAG, "decodeFile getHeight is "
                                                + mBitmap.getHeight());
                                        Debug.e(TAG, "decodeFile getHeight is "
                                                + mBitmap.getWidth());
                                        initBitmapOfSticker(mBitmap);
                                    }
                                } catch (Exception e) {
                                    Debug.PrintException(e);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (requestCode == 666) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("emoji_path")) {

                        String emojis_path = data.getStringExtra("emoji_path");

                        if (emojis_path != null) {
                            if (emojis_path.length() != 0) {
                                Debug.e(TAG, "Result Emojis_path::" + emojis_path);
                                Glide.with(getActivity()).load(emojis_path).into(img_belanding);
                                ll_overlay.setVisibility(View.VISIBLE);
                                // Resets the blend bar to fully opaque on each new pick, so an
                                // earlier low opacity does not carry over to the new image.
                                seek_overlay.setProgress(255);
                            }
                        }
                    }

                }
            }

        }
    }


    /**
     * Loads a picked sticker with Glide and turns it into a StickerView once the bitmap is ready.
     * The log line runs before that callback.
     */
    private void loadBitmapofStickerPhoto(final String emojis_path) {

        Glide.with(getActivity()).asBitmap().load(emojis_path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                initBitmapOfSticker(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

        Debug.e(TAG, "emojis_path::" + emojis_path);
    }

    /**
     * Wraps the bitmap in a new StickerView that fills and is centred in the canvas, adds it to
     * both the canvas and mViews, then makes it the current sticker. A null bitmap is ignored.
     */
    public void initBitmapOfSticker(Bitmap mBitmap) {


        if (mBitmap != null) {

            try {
                isEditChange = true;
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(mBitmap);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // A deleted sticker is removed from both mViews and the canvas, so the
                        // sticker sliders stop acting once the last one is gone. If it was the one
                        // being edited, the last remaining sticker takes its place.
                        mViews.remove(stickerView);
                        mContentRootView.removeView(stickerView);
                        if (mCurrentView == stickerView && !mViews.isEmpty()) {
                            setCurrentEdit((StickerView) mViews.get(mViews.size() - 1));
                        }
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Moves the edit frame from the previous sticker to the tapped one, so
                        // that only one sticker shows it at a time.
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        isEditChange = true;
                        mCurrentView.setInEdit(true);
                    }
                });
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mContentRootView.addView(stickerView, layoutParams);
                // The sticker is put in mViews before setCurrentEdit, so the sticker sliders see a
                // non-empty list as soon as it becomes current.
                mViews.add(stickerView);
                setCurrentEdit(stickerView);
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
    }

    /**
     * Keeps at most one sticker in edit mode: the previous current sticker, if any, is cleared
     * before the new one is marked.
     */
    private void setCurrentEdit(StickerView stickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            stickerView.setInEdit(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Hides the edit frame but keeps mCurrentView, so the sticker sliders still act on the same
     * sticker; moving them turns the frame back on.
     */
    public void resetFocusOfSticker() {

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }


    SeekBar.OnSeekBarChangeListener lightOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every change on any of the six bars rebuilds the gradient; which bar moved does not
            // matter.
            UpdateGradient();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Shows the gradient layer and paints it top to bottom from the start colour (seekr, seekg,
     * seekb) to the end colour (seek_er, seek_eg, seek_eb). Each bar's progress is used directly
     * as a channel value, so 255, 0, 0 over 0, 0, 255 runs from red to blue.
     */
    private void UpdateGradient() {

        ll_Grad.setVisibility(View.VISIBLE);
        SR = seekr.getProgress();
        SG = seekg.getProgress();
        SB = seekb.getProgress();
        ER = seek_er.getProgress();
        EG = seek_eg.getProgress();
        EB = seek_eb.getProgress();

        Debug.e(TAG, "SR:" + SR + ",SG:" + SG + ",SB:" + SB + ",ER:" + ER + ",EG:" + EG + ",EB:" + EB);

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.rgb(SR, SG, SB),
                        Color.rgb(ER, EG, EB)});

        gd.setCornerRadius(0f);
        // Newer devices use setBackground; older ones fall back to the deprecated
        // setBackgroundDrawable, and both set the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ll_Grad.setBackground(gd);
        } else {
            ll_Grad.setBackgroundDrawable(gd);
        }

    }

    /**
     * Starting channel values for the gradient; the first UpdateGradient call overwrites all six
     * with the bars' current progress.
     */
    int SR = 255, SG = 126, SB = 75, ER = 210, EG = 45, EB = 102;

    /**
     * Shared by the five adjustment bars and dispatched by view id. Every case replaces the single
     * colour filter on the background image.
     */
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seek_adj_brightness:
                    Debug.v(TAG, "seek_adj_brightness");
                    // Sliders run 0..200 with 100 as neutral, so the adjustment passed on ranges
                    // from -100 to 100; progress 150 gives 50.
                    // ImageView holds a single colour filter, so each slider replaces whatever the
                    // previous slider set. Only the adjustment moved last is visible until it is
                    // saved.
                    img_main_background.setColorFilter(ColorFilterGenerator.adjustBrightness(progress - 100));
                    break;

                case R.id.seek_adj_contrast:
                    Debug.v(TAG, "seek_adj_contrast");
                    img_main_background.setColorFilter(ColorFilterGenerator.adjustContrast(progress - 100));

                    break;

                case R.id.seek_adj_saturation:
                    Debug.v(TAG, "Saturation Adjust Seekbar");
                    img_main_background.setColorFilter(ColorFilterGenerator.adjustSaturation(progress - 100));
                    break;
                case R.id.seek_adj_exposure:
                    Debug.v(TAG, "Exposure Adjust Seekbar");
                    img_main_background.setColorFilter(ColorFilterGenerator.adjustExposure(progress - 100));
                    break;
                case R.id.seek_adj_hue:
                    Debug.v(TAG, "Hue Adjust Seekbar");
                    img_main_background.setColorFilter(ColorFilterGenerator.adjustHue(progress - 100));
                    break;

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    ColorSeekBar.OnColorChangeListener mOnColorChangeListener = new ColorSeekBar.OnColorChangeListener() {
        @Override
        public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, @ColorInt int color) {
            Debug.e(TAG, "colorBarPosition--" + colorBarPosition);

            // The colour under the temperature bar is split into red, green and blue, and those
            // three channels drive the temperature filter. It replaces any filter set by the
            // sliders.
            img_main_background.setColorFilter(ColorFilterGenerator.adjustTemperature(Color.red(color),
                    Color.green(color), Color.blue(color)));
        }
    };

    // Gradient, trianglify and magic brush controls
    LinearLayout ll_gradiant, ll_Grad, ll_gradiant_controller, ll_tragnigyview_control, ll_trianglify, ll_bursh;
    private LinearLayout ll_magic_brush;
    SeekBar seekr, seekg, seekb, seek_er, seek_eg, seek_eb;
    ImageView img_magic_brush;

    private LoadBrush loadBrush;
    private OverlayBrushView overlayBrushView;

    private LinearLayout layMagicBrushDelete;
    private LinearLayout layMagicBrushUndo;
    private LinearLayout layMagicBrushDone;

    private RecyclerView brush_effects_layout;
    /**
     * Asset URIs of the brush thumbnails; a thumbnail's position in this list is the index passed
     * to loadBrushInstance when it is tapped.
     */
    private ArrayList<String> brush_effects_res = new ArrayList<>();
    /**
     * Set in onClick after the first open, so the list and adapter are built once.
     */
    private boolean brush_effects_loaded = false;

    /**
     * Fills the thumbnail list in the background and attaches the adapter on the UI thread. A
     * tapped thumbnail, after 500 ms, loads the brush at that position into the overlay and sets
     * ontouchoverlayWhenBrushView to false, which onClick and Done set back to true.
     */
    private void showBrushEffects() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    brush_effects_res.clear();
                    brush_effects_res.add("file:///android_asset/brushthumb/b1.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b2.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b3.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b4.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b5.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b6.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b7.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b8.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b9.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b10.png");
                } catch (Exception e) {
                    try {
                        Debug.PrintException(e);
                    } catch (Exception e1) {
                        Debug.PrintException(e1);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                NewBrushAdapter adapter = new NewBrushAdapter(EditImage.this, brush_effects_res);
                brush_effects_layout.setAdapter(adapter);
                adapter.setClickListener(new NewBrushAdapter.EffectItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int positionNewBrushAdapter) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter position picks the brush, so it depends on
                                // brush_effects_res and the LoadBrush data being in the same
                                // order.
                                overlayBrushView.setBrushResFoundMap(loadBrush.loadBrushInstance(positionNewBrushAdapter));
                                OverlayBrushView.ontouchoverlayWhenBrushView = false;
                            }
                        }, 500);
                    }
                });
            }
        }.execute();
    }

    /**
     * Renders the given layout into a bitmap in the background and saves it. On success it either
     * finishes the activity or opens SavePhoto, as isFinish decides.
     */
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {
        final boolean isShare, isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog shows before the background work begins and is dismissed in
            // onPostExecute whatever the outcome.
            Utils.progressDialog(EditImage.this.getActivity());
        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            String saveimage = null;

            try {
                // params[0] is the layout passed to execute, layout_main_frame, so the saved image
                // holds everything drawn inside it: background, stickers, frame and overlays.
                Bitmap bitmap = Utils.getCacheBitMap(params[0]);
                if (bitmap != null) {
                    // Saved with the fixed file_name, quality 100 and the "png" type. A null
                    // capture or any exception leaves saveimage null.
                    saveimage = Utils.savePicture(getActivity(), bitmap, file_name, image_quality, photo_type);
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(),"SaveFilesTask", e);
            }
            return saveimage;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.progressDialogDismiss();
            // A null path means nothing was saved: the user is told, and no screen change happens.
            if (result != null) {
                if (result.length() != 0) {
                    try {
                        // Cleared only after a non-empty path comes back, so a failed save leaves
                        // the flag as it was.
                        isEditChange = false;
                        if (isFinish) {
                            EditImage.this.getActivity().finish();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), SavePhoto.class);
                            intent.putExtra("image_uri", result);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Toast.makeText(EditImage.this.getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                        Debug.PrintException(e);
                    }
                }
            } else {
                Toast.makeText(EditImage.this.getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // trianglify controls
    SeekBar cellSizeControl;
    SeekBar varianceControl;
    Spinner colorControl;
    Spinner pointsControl;
    TrianglifyView trianglifyView;

    /**
     * The progress is only remembered while dragging and applied when the finger lifts, so the
     * mesh is rebuilt once per drag. Progress 0 is skipped, and 5 gives a cell size of 50.
     */
    private void initCellSizeControl() {
        cellSizeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progress > 0) {
                    trianglifyView.setDrawingCacheEnabled(false);
                    trianglifyView.getDrawable().setCellSize(progress * 10);
                    trianglifyView.setDrawingCacheEnabled(true);
                }
            }
        });
    }

    private void initVarianceControl() {
        varianceControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                trianglifyView.setDrawingCacheEnabled(false);
                // Variance is the progress plus 2, so the lowest setting, 0, still applies a
                // variance of 2.
                trianglifyView.getDrawable().setVariance(progress + 2);
                trianglifyView.setDrawingCacheEnabled(true);
            }
        });
    }

    private void initColorControl() {
        // The spinner shows ColorBrewer constant names in enum order, so a selected position is
        // also the index into colors.
        final List<String> colorBrewers = new ArrayList<>(ColorBrewer.values().length);
        final ColorBrewer[] colors = ColorBrewer.values();
        for (final ColorBrewer color : colors) {
            colorBrewers.add(color.name());
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, colorBrewers);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        colorControl.setAdapter(adapter);

        colorControl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                trianglifyView.setDrawingCacheEnabled(false);
                trianglifyView.getDrawable().setColorGenerator(
                        new BrewerColorGenerator(colors[position]));
                trianglifyView.setDrawingCacheEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initPointsControl() {
        final List<String> pointGenerators = new ArrayList<>(
                PointGeneratorFactory.Type.values().length);
        final PointGeneratorFactory.Type[] types = PointGeneratorFactory.Type
                .values();
        for (final PointGeneratorFactory.Type type : types) {
            pointGenerators.add(type.toString());
        }

        // Lists the point generator types by their toString text, which PointGeneratorFactory.from
        // receives back on selection.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, pointGenerators);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pointsControl.setAdapter(adapter);

        pointsControl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                trianglifyView.setDrawingCacheEnabled(false);
                trianglifyView.getDrawable().setPointGenerator(PointGeneratorFactory.from(pointGenerators.get(position)));
                trianglifyView.setDrawingCacheEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Gives every adjustment bar a 0 to 200 range centred at 100, the neutral point that the
     * listener offsets by 100, and puts the temperature bar at 50.
     */
    public void adjustSeekbarMaxAndProgress() {

        seek_adj_brightness.setMax(200);
        seek_adj_brightness.setProgress(100);

        seek_adj_contrast.setMax(200);
        seek_adj_contrast.setProgress(100);

        seek_adj_saturation.setMax(200);
        seek_adj_saturation.setProgress(100);

        seek_adj_exposure.setMax(200);
        seek_adj_exposure.setProgress(100);

        seek_adj_hue.setMax(200);
        seek_adj_hue.setProgress(100);

        seekbar_adjustTemp.setColorBarPosition(50);
    }

}
