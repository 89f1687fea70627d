/*
 * Drives the whiteboard tool panel of a live class. It listens to the suite service, the
 * whiteboard service and EventBus events, keeps the current tool state, and turns that state into
 * drawing-type calls on the whiteboard service and updates on an attached view. The
 * allowed-operation list for each frame type decides which tools can still be picked.
 * Edit-permission changes pass through a message handler before they show a toast. Image frames
 * are compressed, uploaded in batches, and added to the whiteboard once every image in a batch has
 * a URL or has failed. Listeners are added in the constructor and removed in destroy, and the view
 * can be attached and detached in between, so each view call checks for null.
 */
package com.zaltenex.edu.module.whiteboardcontrol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.EduManager;
import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.edu.component.whiteboard.WhiteboardComponent;
import com.zaltenex.edu.component.whiteboard.tool.Tool;
import com.zaltenex.edu.component.whiteboard.tool.ToolState;
import com.zaltenex.edu.module.whiteboardcontrol.ImageUploader;
import com.zaltenex.edu.module.whiteboardcontrol.model.AppHolder2;
import com.zaltenex.edu.module.whiteboardcontrol.model.PaintingStateHolder;
import com.zaltenex.edu.module.whiteboardcontrol.model.Range2;
import com.zaltenex.edu.module.whiteboardthumb.event.ThumbToggleEvent;
import com.zaltenex.edu.module.whiteboardthumb.event.ThumbVisibleEvent;
import com.zaltenex.edu.service.course.CourseManager;
import com.zaltenex.ghost.handler.WeakEventHandler;
import com.zaltenex.ghost.pattern.mvp.BasePresenter2;
import com.zaltenex.liveclass.SuiteListener;
import com.zaltenex.liveclass.SuiteListenerAdapter;
import com.zaltenex.liveclass.SuiteService;
import com.zaltenex.whiteboard.WhiteboardListener;
import com.zaltenex.whiteboard.WhiteboardListenerAdapter;
import com.zaltenex.whiteboard.WhiteboardService;

import de.greenrobot.event.EventBus;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>画板工具控制器
 */
public class WhiteboardControlPresenter2 extends BasePresenter2
    implements WhiteboardControlContractL.Presenter {
    private static final String TAG = "LC:WhiteboardControlPresenterL";
    /**
     * Message code for the delayed permission toast; MessageHandler only acts on this value.
     */
    private static final int MESSAGE_SHOW_PERMISSION_TOAST = 101;

    /**
     * Reset target: disabled with Tool.None. It is never changed in place; other states are copied
     * from it through updateFrom.
     */
    private ToolState defaultPaintingState = new ToolState(false, Tool.None);
    /**
     * Current tool state, changed in place through updateFrom, whose boolean result decides
     * whether the view is told.
     */
    private ToolState paintingState = new ToolState(false, Tool.None);
    private WeakEventHandler messageHandler = new MessageHandler();

    private Context context;
    private String cacheDir;
    private CourseManager courseService;
    private WhiteboardService whiteboardService;
    private SuiteService suiteService;
    private WhiteboardComponent roomComponent;

    private SuiteListener suiteListener;
    private WhiteboardListener whiteboardListener;
    private WhiteboardControlContractL.View view;

    /**
     * Last page number given to onGoFrame, not the frameType argument passed to applyFrameOps.
     */
    private int frameType;
    private int[] normalOps;
    private int[] pinnedOps;
    /**
     * Latest enabled value from onWhiteboardEnableEditDidChange, read later by showPermissionToast
     * when the delayed message runs.
     */
    private int editEnabled;
    private ImageUploader imageUploader;
    private ImageUploadListener uploadListener;
    /**
     * One map per upload batch, keyed by compressed file path in insertion order; an empty value
     * means that upload has not finished.
     */
    private List<LinkedHashMap<String, String>> pendingBatches = new ArrayList<>();

    @Override
    public void attachView(WhiteboardControlContractL.View view){
        bindView((WhiteboardControlContractL.View)view);
    }

    public WhiteboardControlPresenter2(Context context, CourseManager courseService,
                                       SuiteService suiteService,
                                       WhiteboardService whiteboardService,
                                       WhiteboardComponent roomComponent) {
        this.context = context;
        // The external cache falls back to internal storage when it is unavailable; a failed
        // mkdirs is only logged, and later compression still targets this path.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        this.cacheDir = cacheDir.getAbsolutePath() + "/whiteboard/tmp";
        File dir = new File(this.cacheDir);
        if (!dir.exists() && !dir.mkdirs()) {
            EduLog.logError(TAG, "cant't create cache dir");
        }

        this.courseService = courseService;
        this.roomComponent = roomComponent;

        this.suiteService = suiteService;
        suiteListener = new SuiteListenerAdapter() {
            @Override
            public void onClassEnd(int uid) {
                if (view != null) {
                    view.setWhiteboardControlVisible(-1, null);
                    view.setPaintingState(defaultPaintingState);
                    applyPaintingType(null);
                    pinnedOps = null;
                    normalOps = null;
                }
            }
        };
        this.suiteService.addListener(suiteListener);

        this.whiteboardService = whiteboardService;
        whiteboardListener = new WhiteboardListenerAdapter() {
            @Override
            public void onEditText(int type, String content) {
                if (view != null) {
                    view.editText(type, content);
                }
            }

            @Override
            public void onWhiteboardEnableEditDidChange(int type, int enabled) {
                // Permission changes are ignored until a teacher uid greater than 0 is known.
                if (courseService.getTeacherUid() <= 0) {
                    return;
                }
                EventBus.getDefault().post(new Range2(type, enabled));
                editEnabled = enabled;
                // Removing any queued message before posting a new one with a 10 ms delay turns a
                // burst of changes into one toast that reads the last editEnabled.
                messageHandler.removeMessages(MESSAGE_SHOW_PERMISSION_TOAST);
                messageHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_PERMISSION_TOAST, 10);
            }

            @Override
            public void onGoFrame(String action, int pageNum) {
                frameType = pageNum;
                if (view != null) {
                    view.setFrameType(frameType);
                }
            }

            @Override
            public void onAllowedOPListChange(int frameType, int[] allowedOPList) {
                if (courseService.getTeacherUid() <= 0) {
                    return;
                }
                applyFrameOps(frameType, allowedOPList);
            }

            @Override
            public void onOPEnabledChange(int op, boolean enabled) {
                applyOpEnable(op, enabled);
            }
        };
        this.whiteboardService.addListener(whiteboardListener);

        messageHandler.bind(this);
    }

    /**
     * Main slot shows the panel and reapplies the current tool to the whiteboard; any other slot
     * hides it and resets the drawing type; nothing happens without a teacher uid or a view.
     */
    public void onEventMainThread(AppHolder2 holder) {
        if (suiteService.getTeacherUid() <= 0 || view == null) {
            return;
        }

        if (holder.getApp() == AppSlot.Main) {
            setViewVisible(true);
            applyPaintingType(paintingState.getTool());
        } else {
            setViewVisible(false);
            applyPaintingType(null);
        }
    }

    /**
     * 感知缩略图显隐控制工具面板显隐
     */
    public void onEventMainThread(ThumbVisibleEvent event) {
        // The panel is only shown when the thumbnail hides; a visible thumbnail is handled by the
        // ThumbToggleEvent handler.
        if (!event.getVisible()) {
            setViewVisible(true);
        }
    }

    public void onEventMainThread(ThumbToggleEvent event) {
        if (event.getThumbVisible()) {
            setViewVisible(false);
        }
    }

    public void onEventMainThread(PaintingStateHolder holder) {
        // The drawing type is pushed only when the incoming state differs; a disabled state resets
        // it even if a tool is set.
        if (!paintingState.equals(holder.getPaintingState())) {
            if (holder.getPaintingState().isEnabled()) {
                applyPaintingType(holder.getPaintingState().getTool());
            } else {
                applyPaintingType(null);
            }
        }

        // updateFrom runs only while a view is attached, so without a view paintingState keeps its
        // old value.
        if (view != null && paintingState.updateFrom(holder.getPaintingState())) {
            view.setPaintingState(holder.getPaintingState());
        }
    }

    /**
     * Maps a tool to the whiteboard drawing type: null to 9999, Erase 5, Text 4, Ellipse 1,
     * Rectangle 0, Brush 3. Any other tool, such as Tool.None, leaves the type unchanged.
     */
    private void applyPaintingType(Tool tool) {
        if (tool == null) {
            whiteboardService.setDrawingType(9999);
        } else if (tool == Tool.Erase) {
            whiteboardService.setDrawingType(5);
        } else if (tool == Tool.Text) {
            whiteboardService.setDrawingType(4);
        } else if (tool == Tool.Ellipse) {
            whiteboardService.setDrawingType(1);
        } else if (tool == Tool.Rectangle) {
            whiteboardService.setDrawingType(0);
        } else if (tool == Tool.Brush) {
            whiteboardService.setDrawingType(3);
        }
    }

    /**
     * Replays the op lists stored in roomComponent for frame 1, then frame 0, so the frame-0 pass,
     * which may change the tool state, runs last.
     */
    public void bindView(WhiteboardControlContractL.View view) {
        this.view = view;
        applyFrameOps(1, roomComponent.allowedOpsMode1);
        applyFrameOps(0, roomComponent.allowedOpsMode0);
    }

    @Override
    public void detachView() {
        // The state and drawing type are reset before the view is dropped, since applyPaintingType
        // does not need a view.
        paintingState.updateFrom(defaultPaintingState);
        applyPaintingType(null);
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();

        suiteService.removeListener(suiteListener);
        suiteListener = null;

        whiteboardService.removeListener(whiteboardListener);
        whiteboardListener = null;

        messageHandler.unbind();
        context = null;
    }

    @Override
    public void setExtendVisible(boolean visible) {
        if (view != null) {
            view.setExtendVisible(visible);
        }
    }

    @Override
    public void setViewVisible(boolean visible) {
        if (view != null) {
            view.setViewVisible(visible);
        }
    }

    /**
     * Keys of toolMap are the tools allowed: op 2 allows Brush, Ellipse and Rectangle, op 3 Erase,
     * op 4 Text; other ops add nothing.
     */
    private void applyAllowedOps(int[] allowedOps) {
        Map<Tool, Integer> toolMap = new HashMap<>();
        Tool firstAvailableTool = null;
        for (int op : allowedOps) {
            if (op == 2) {
                toolMap.put(Tool.Brush, 1);
                toolMap.put(Tool.Ellipse, 1);
                toolMap.put(Tool.Rectangle, 1);
                // Op 2 always overrides the fallback, while ops 3 and 4 only fill it if it is
                // empty. For [4, 2] the fallback is Brush; for [4, 3] it is Text.
                firstAvailableTool = Tool.Brush;
            } else if (op == 3) {
                toolMap.put(Tool.Erase, 1);
                if (firstAvailableTool == null) {
                    firstAvailableTool = Tool.Erase;
                }
            } else if (op == 4) {
                toolMap.put(Tool.Text, 1);
                if (firstAvailableTool == null) {
                    firstAvailableTool = Tool.Text;
                }
            }
        }

        ToolState toolState;
        // The state changes only when the current tool is no longer allowed; it becomes the
        // fallback tool in a disabled state, or the default when nothing is allowed.
        if (!toolMap.containsKey(paintingState.getTool())) {
            if (firstAvailableTool != null) {
                toolState = new ToolState(false, firstAvailableTool);
            } else {
                toolState = defaultPaintingState;
            }

            if (view != null && paintingState.updateFrom(toolState)) {
                view.setPaintingState(toolState);
            }
        }
    }

    /**
     * Does nothing without a view. The frame-1 list is only stored and shown; the frame-0 list
     * also decides the current tool. Other frame types only refresh the frame type.
     */
    private void applyFrameOps(int frameType, int[] allowedOps) {
        if (view == null) {
            return;
        }
        view.setFrameType(this.frameType);

        if (frameType == 1) {
            pinnedOps = allowedOps;
            view.setWhiteboardControlVisible(1, pinnedOps);
        } else if (frameType == 0) {
            normalOps = allowedOps;
            view.setWhiteboardControlVisible(0, normalOps);
            // A null or empty frame-0 list resets the tool state, tells the view, and resets the
            // drawing type.
            if (normalOps != null && normalOps.length > 0) {
                applyAllowedOps(normalOps);
            } else {
                paintingState.updateFrom(defaultPaintingState);
                view.setPaintingState(paintingState);
                applyPaintingType(null);
            }
        }
    }

    private void applyOpEnable(int op, boolean enabled) {
        if (view != null) {
            // Op 0 controls the undo button and op 1 the redo button; other ops are ignored.
            if (op == 0) {
                view.setUndoEnable(enabled);
            } else if (op == 1) {
                view.setRedoEnable(enabled);
            }
        }
    }

    private void showPermissionToast() {
        // 课程结束，不需要toast提示
        if (EduManager.INSTANCE.getSuiteService() == null
                || !courseService.isStarted()) {
            return;
        }

        // Values above 0 show the granted message; 0 or less shows the revoked message and also
        // resets the drawing type.
        if (editEnabled > 0) {
            if (view != null) {
                view.showWhiteboardToast("老师已开启你的白板权限，请开始使用吧");
            }

        } else {
            if (view != null) {
                view.showWhiteboardToast("老师已关闭你的白板权限");
                applyPaintingType(null);
            }
        }
    }

    //----------------------------------------------------------------------------
    //                           Painting Control
    //----------------------------------------------------------------------------

    @Override
    public void undo() {
        whiteboardService.undo();
    }

    @Override
    public void redo() {
        whiteboardService.redo();
    }

    Paint textPaint;
    float textScale;

    @Override
    public void updateText(String text, int textSize) {
        // The Paint and the scaledDensity are cached on the first call and reused afterwards.
        if (textPaint == null) {
            textScale = context.getResources().getDisplayMetrics().scaledDensity;
            textPaint = new Paint();
        }
        // textSize is scaled by scaledDensity; with 16 and a density of 2.0 the paint size is 32.
        // Height is descent minus ascent, and ascent is negative, so the two add up.
        textPaint.setTextSize(textSize * textScale);
        float textHeight = textPaint.descent() - textPaint.ascent();
        float textWidth = textPaint.measureText(text);

        // The measured width and height are cut to int when passed on, together with the unscaled
        // textSize.
        whiteboardService.updateEditText(text, textSize, (int) textWidth, (int) textHeight);
    }

    //----------------------------------------------------------------------------
    //                          Frame & Image Interface
    //----------------------------------------------------------------------------

    @Override
    public void addBlankFrame() {
        whiteboardService.addBlankFrame();
    }

    /**
     * 新增图片 frame, 并压缩和上传网络
     */
    @Override
    public void addImageFrames(List<String> paths) {
        if (view != null) {
            view.setLoadingVisible(true);
        }

        // The uploader and its listener are created once, on the first call, using the current
        // user's uid.
        if (imageUploader == null) {
            imageUploader = new ImageUploader(courseService.getMyUid(), 0L, 0L);
            uploadListener = new ImageUploadListener(this);
        }

        // 压缩
        compressAndUpload(paths);
    }

    private void compressAndUpload(List<String> paths) {
        List<String> toUploadPaths = new ArrayList<>();

        // Paths whose file is missing are skipped. Each other file is compressed in this call to a
        // JPEG of at most 1440×1440 at quality 75 in cacheDir.
        for (String path : paths) {
            File origin = new File(path);
            if (!origin.exists()) {
                continue;
            }
            File compressedImage = new Compressor.Builder(context)
                    .setMaxWidth(1440.0F)
                    .setMaxHeight(1440.0F)
                    .setQuality(75)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(cacheDir)
                    .build()
                    .compressToFile(origin);
            if (compressedImage != null && compressedImage.exists()) {
                toUploadPaths.add(compressedImage.getAbsolutePath());
            }
        }

        // When no file could be compressed, no upload starts, so the loading indicator is hidden
        // here instead.
        if (toUploadPaths.size() > 0){
            uploadImages(toUploadPaths);
        } else if (view != null) {
            view.setLoadingVisible(false);
        }
    }

    private void uploadImages(List<String> compressedImages) {
        if (compressedImages.size() <= 0) {
            return;
        }
        // Each path starts with an empty value as pending; the same path given twice becomes one
        // entry but is uploaded twice.
        LinkedHashMap<String, String> resultItems = new LinkedHashMap<>();
        for (String image : compressedImages) {
            resultItems.put(image, "");
            imageUploader.upload(image, uploadListener);
        }
        pendingBatches.add(resultItems);
    }

    /**
     * A path may be in more than one pending batch; each one is updated. Example: batch {a:"",
     * b:""}; a succeeds with u1, giving {a:u1, b:""}, which is still pending; b then fails and is
     * removed, giving {a:u1}. That batch is complete and adds one frame for a with u1.
     */
    private void onImageUploaded(String compressedImage, String netUrl) {
        List<LinkedHashMap<String, String>> finishedBatches = new ArrayList<>();
        for (LinkedHashMap<String, String> resultItems : pendingBatches) {
            if (resultItems.containsKey(compressedImage)) {
                // A failed upload (no URL) leaves the batch, so the batch's other images still finish it.
                if (netUrl == null) {
                    resultItems.remove(compressedImage);
                } else {
                    resultItems.put(compressedImage, netUrl);
                }

                boolean isFinish = true;
                for (String url : resultItems.values()) {
                    if (TextUtils.isEmpty(url)) {
                        isFinish = false;
                        break;
                    }
                }

                if (isFinish) {
                    finishedBatches.add(resultItems);
                }
            }
        }
        // Finished batches leave the pending list before their frames are added. A batch emptied
        // by failures counts as finished but adds no frames.
        pendingBatches.removeAll(finishedBatches);

        // Finish pending batches
        for (LinkedHashMap<String, String> resultItems : finishedBatches) {
            if (resultItems.size() > 0) {
                // LinkedHashMap order means frames are added in the order the images were given.
                for (Map.Entry<String, String> entry : resultItems.entrySet()) {
                    whiteboardService.addImageFrame(entry.getValue(), entry.getKey());
                }
            }
        }

        // Loading is hidden after every callback, including ones that leave other batches pending.
        if (view != null) {
            view.setLoadingVisible(false);
        }
    }

    private void onImageUploadFailed(String compressedImage, String error) {
        // Treated as an upload with no URL, so the batch can still finish; the toast only shows
        // while context is still set.
        onImageUploaded(compressedImage, null);
        if (view != null) {
            view.setLoadingVisible(false);
        }
        if (context != null) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps only a weak reference, so callbacks are dropped once the presenter has been collected;
     * progress is ignored.
     */
    private static class ImageUploadListener implements ImageUploader.Listener {
        private WeakReference<WhiteboardControlPresenter2> presenterRef;

        public ImageUploadListener(WhiteboardControlPresenter2 presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSucceed(String compressedImage, String netUrl) {
            WhiteboardControlPresenter2 presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onImageUploaded(compressedImage, netUrl);
            }
        }

        @Override
        public void onFailed(String compressedImage, String error) {
            WhiteboardControlPresenter2 presenter = presenterRef.get();
            if (presenter != null) {
                presenter.onImageUploadFailed(compressedImage, error);
            }
        }

        @Override
        public void onProgress(String filePath, long progress, long total) {

        }
    }

    /**
     * Forwards only the permission-toast message to the bound presenter.
     */
    private static class MessageHandler extends WeakEventHandler<WhiteboardControlPresenter2> {
        @Override
        public void onEvent(WhiteboardControlPresenter2 presenter, int what) {
            switch (what) {
                case MESSAGE_SHOW_PERMISSION_TOAST:
                    presenter.showPermissionToast();
                    break;
            }
        }
    }

}
