/*
 * Lets the user preview a batch of pictures passed in the launching Intent, choose a scale,
 * quality and output format, and save compressed copies. initViews reads the "PICS" list, builds
 * one CompressPicFragment per picture in a ViewPager2 and wires the controls, while the page
 * callback keeps the index and size labels in step with the shown page. Slider and radio listeners
 * write the scale, quality, format and extension fields, which startCompression reads from a
 * background thread once the permission request is granted. After every picture is written and
 * scanned, the UI thread hides the loading view, shows a toast and finishes.
 */
package com.brirato.wn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.brirato.wn.App;
import com.brirato.wn.CompressPicFragment;
import com.brirato.wn.R;
import com.brirato.wn.ViewIds;
import com.brirato.wn.adapter.PagerFragmentAdapter;
import com.brirato.wn.base.BaseFragment;
import com.brirato.wn.base.BaseActivity;
import com.brirato.wn.entity.MediaModel;
import com.brirato.wn.util.FileNameUtils;
import com.brirato.wn.util.ImageCompressor;
import com.brirato.wn.util.MediaLoader;
import com.brirato.wn.util.PermissionUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class CompressPicActivity extends BaseActivity {
    /**
     * These settings keep their defaults until a slider or the format group reports a change; the
     * compression thread reads them later.
     */
    private float scale = 0.5F;
    private int quality = 50;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private String extension = ".jpg";
    /**
     * Set only in initViews from the Intent extra, and stays null when that extra is missing or
     * empty.
     */
    private ArrayList<MediaModel> pictures;
    // Refreshes the index and size labels for the picture now shown in the pager
    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            CompressPicActivity.this.updatePageInfo(position);
        }
    };
    private HashMap viewCache;

    @SuppressLint({"SetTextI18n"})
    private final void bindListeners() {
        ((SeekBar) this.getCachedView(ViewIds.sbPixel)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a factor with a 10-point floor: progress 0 gives 0.10, and
                // progress 40 gives 0.50, shown as "50%".
                CompressPicActivity.this.scale = (progress + 10) / 100.0F;
                TextView pixelView = (TextView) CompressPicActivity.this.getCachedView(ViewIds.tvPixel);
                Intrinsics.checkNotNullExpressionValue(pixelView, "tv_pixel");
                pixelView.setText(progress + 10 + "%");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((SeekBar) this.getCachedView(ViewIds.sbQuality)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same 10-point offset as the pixel bar, so progress 0 gives quality 10
                // and progress 40 gives 50.
                CompressPicActivity.this.quality = progress + 10;
                TextView qualityView = (TextView) CompressPicActivity.this.getCachedView(ViewIds.tvQuality);
                Intrinsics.checkNotNullExpressionValue(qualityView, "tv_quality");
                qualityView.setText(CompressPicActivity.this.quality + "%");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((RadioGroup) this.getCachedView(ViewIds.rgFormat)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public final void onCheckedChanged(RadioGroup group, int id) {
                // Any other checked id leaves the current format and extension unchanged; in both
                // cases the two fields are set together so the file suffix matches the encoder.
                switch (id) {
                    case R.id.rb_format1:
                        CompressPicActivity.this.format = Bitmap.CompressFormat.JPEG;
                        CompressPicActivity.this.extension = ".jpg";
                        break;
                    case R.id.rb_format2:
                        CompressPicActivity.this.format = Bitmap.CompressFormat.WEBP;
                        CompressPicActivity.this.extension = ".webp";
                }

            }
        });
        ((QMUIAlphaImageButton) this.getCachedView(ViewIds.qibSave)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Compression starts only from the onGranted callback of this
                // MANAGE_EXTERNAL_STORAGE request.
                PermissionUtils.requestPermissions(CompressPicActivity.this, new PermissionUtils.PermissionCallback() {
                    public final void onGranted() {
                        CompressPicActivity.this.startCompression();
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE");
            }
        });
    }

    /**
     * Locks the sliders and the save button before starting the worker thread, so the settings
     * fields it reads cannot change mid-run and Save cannot start a second run.
     */
    private final void startCompression() {
        SeekBar pixelBar = (SeekBar) this.getCachedView(ViewIds.sbPixel);
        Intrinsics.checkNotNullExpressionValue(pixelBar, "sb_pixel");
        pixelBar.setEnabled(false);
        pixelBar.setAlpha(0.5F);
        SeekBar qualityBar = (SeekBar) this.getCachedView(ViewIds.sbQuality);
        Intrinsics.checkNotNullExpressionValue(qualityBar, "sb_quality");
        qualityBar.setEnabled(false);
        qualityBar.setAlpha(0.5F);
        QMUIAlphaImageButton saveButton = (QMUIAlphaImageButton) this.getCachedView(ViewIds.qibSave);
        Intrinsics.checkNotNullExpressionValue(saveButton, "qib_save");
        saveButton.setEnabled(false);
        this.showLoading("压缩中...");
        (new Thread(new Runnable() {
            public final void run() {
                Iterable pictureList = (Iterable) CompressPicActivity.this.pictures;
                Iterator iterator = pictureList.iterator();

                while (iterator.hasNext()) {
                    MediaModel model = (MediaModel) iterator.next();
                    App app = App.getContext();
                    Intrinsics.checkNotNullExpressionValue(app, "App.getContext()");
                    // Each output path is the app pictures folder plus a generated name and the
                    // chosen extension, for example <pictures>/<name>.webp when WebP is selected.
                    String picsPath = app.getPicturesPath() + "/" + FileNameUtils.generateFileName() + CompressPicActivity.this.extension;
                    String picPath = model.getPath();
                    // Pictures are processed one at a time on this thread, each reading the
                    // current scale, format and quality fields.
                    ImageCompressor.compress(picPath, CompressPicActivity.this.scale, CompressPicActivity.this.format, CompressPicActivity.this.quality, picsPath);
                    MediaLoader.scanFile(CompressPicActivity.this, picsPath);
                }

                // UI work goes back to the main thread, and this runs only after the loop has
                // handled every picture, then closes the screen.
                CompressPicActivity.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        CompressPicActivity.this.hideLoading();
                        Toast.makeText(CompressPicActivity.this, "压缩完成~", Toast.LENGTH_SHORT).show();
                        CompressPicActivity.this.finish();
                    }
                });
            }
        })).start();
    }

    @SuppressLint({"SetTextI18n"})
    private final void updatePageInfo(int position) {
        MediaModel model = this.pictures.get(position);
        Intrinsics.checkNotNullExpressionValue(model, "pictures[position]");
        TextView textView = (TextView) this.getCachedView(ViewIds.tvCompressPicIndex);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_compress_pic_index");
        textView.setText(position + 1 + "/" + this.pictures.size());
        textView = (TextView) this.getCachedView(ViewIds.tvCompressPicInfo);
        Intrinsics.checkNotNullExpressionValue(textView, "tv_compress_pic_info");
        textView.setText(model.getWidth() + "x" + model.getHeight() + "  " + model.getSize());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_compress_pic;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setTitle("图片压缩");
        ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View v) {
                CompressPicActivity.this.finish();
            }
        });
        Intent intent = this.getIntent();
        // A null or empty extra shows an error toast and finishes without setting up the pager,
        // listeners or ads.
        ArrayList extraPictures = intent.getParcelableArrayListExtra("PICS");
        boolean isEmpty = extraPictures == null || extraPictures.isEmpty();
        if (isEmpty) {
            Toast.makeText(this, "图片错误！", Toast.LENGTH_SHORT).show();
            this.finish();
        } else {
            this.pictures = extraPictures;
            ArrayList<BaseFragment> list = new ArrayList<>();
            String path;


            // The loop's update clause adds the fragment after the body has read the path, giving
            // one fragment per picture in list order.
            for (Iterator iterator = this.pictures.iterator(); iterator.hasNext(); list.add(new CompressPicFragment(path))) {
                MediaModel picture = (MediaModel) iterator.next();
                path = picture.getPath();
                Intrinsics.checkNotNullExpressionValue(path, "it.path");
            }

            PagerFragmentAdapter adapter = new PagerFragmentAdapter(this, list);
            ViewPager2 pager = (ViewPager2) this.getCachedView(ViewIds.vp2CompressPic);
            Intrinsics.checkNotNullExpressionValue(pager, "vp2_compress_pic");
            pager.setAdapter(adapter);
            pager.registerOnPageChangeCallback(this.pageChangeListener);
            // Keeps every page alive off screen, because the limit equals the page count.
            pager.setOffscreenPageLimit(adapter.getItemCount());
            // Fills the labels for the first page directly instead of waiting for a page callback.
            this.updatePageInfo(0);
            this.bindListeners();
            this.initAd();
            this.showBannerAd((FrameLayout) this.getCachedView(ViewIds.bannerView));
        }
    }

    /**
     * Lazily creates the map, then caches findViewById results per id; a null result is stored but
     * retried on the next lookup.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        android.view.View view = (android.view.View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Unregisters the page callback added in initViews before handing off to super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        ((ViewPager2) this.getCachedView(ViewIds.vp2CompressPic)).unregisterOnPageChangeCallback(this.pageChangeListener);
        super.onDestroy();
    }
}
