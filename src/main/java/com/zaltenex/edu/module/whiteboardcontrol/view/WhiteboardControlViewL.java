/*
 * Fragment that inflates the whiteboard control bar and turns taps into presenter calls (undo,
 * redo, blank page, image pages, text updates) or EventBus posts (tool state, thumbnail toggle).
 * The presenter drives it back through setters for visibility, enable state, painting state, frame
 * type, toasts, text editing and loading. Each tool button carries its Tool as a view tag that the
 * click listeners read, and the painting button's tag mirrors the last painting state. Camera and
 * gallery results come back through onActivityResult as file paths for addImageFrames. The
 * presenter must be set before onCreateView, which calls attachView, and the setters dereference
 * buttons bound in onCreateView.
 */
package com.zaltenex.edu.module.whiteboardcontrol.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.zaltenex.edu.EduLog;
import com.zaltenex.edu.R;
import com.zaltenex.edu.component.whiteboard.tool.Tool;
import com.zaltenex.edu.component.whiteboard.tool.ToolState;
import com.zaltenex.edu.module.whiteboardcontrol.model.PaintingStateHolder;
import com.zaltenex.edu.module.whiteboardcontrol.widget.LoadingDialog;
import com.zaltenex.edu.module.whiteboardcontrol.widget.TextInputDialog;
import com.zaltenex.edu.module.whiteboardthumb.event.ThumbToggleEvent;
import com.zaltenex.ghost.display.ScreenOrientation;
import com.zaltenex.ghost.image.picker.ImagePicker;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WhiteboardControlViewL extends Fragment implements WhiteboardControlContractL.View {

    /**
     * Delegates to bindPresenter, which stores the presenter. It must run before onCreateView,
     * because onCreateView calls presenter.attachView and the listeners use the presenter without
     * a null check.
     */
    @Override
    public void setPresenter(WhiteboardControlContractL.Presenter presenter) {
        bindPresenter((WhiteboardControlContractL.Presenter) presenter);
    }

    public void bindPresenter(WhiteboardControlContractL.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only detaches this view from the presenter, so a presenter must already be bound.
     */
    @Override
    public void destroy() {
        presenter.detachView();
    }

    // Tool selector: Undo/Redo -> Erase -> Ellipse -> Rectangle -> Text -> Brush
    private Button undoButton;
    private Button redoButton;

    private Button eraseButton;

    // Shape
    private Button ellipseButton;
    private Button rectangleButton;

    // Text
    private Button textButton;

    private Button brushButton;

    /**
     * Shows the current painting tool. setPaintingState sets its tag to that Tool and its selected
     * state to the tool's enabled flag.
     */
    private Button paintingButton;

    // Page camera/gallery/blank/...
    private Button pageCameraButton;
    private Button pageGalleryButton;
    private Button pageThumbButton;
    private Button pageBlankButton;
    private Button pageMoreButton;

    /**
     * Second set of page buttons in the page extension panel. They trigger the same actions as the
     * first set, but they do not collapse the extension panels first.
     */
    private Button pageCameraButton2;
    private Button pageGalleryButton2;
    private Button pageThumbButton2;
    private Button pageBlankButton2;

    // Extend
    private View pageExtPanel;
    private View paintingExtPanel;

    private WhiteboardControlContractL.Presenter presenter;

    private TextInputDialog textInputDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        EduLog.logInfo("LC:WhiteboardControlViewL", "onCreateView");
        View rootView = inflater.inflate(R.layout.lc_fragment_wb_control, container, false);

        toolsPanel = rootView.findViewById(R.id.chat_tools_panel);

        undoButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_undo);
        // Undo and redo share one listener that tells them apart by view id.
        undoButton.setOnClickListener(undoRedoListener);

        redoButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_redo);
        redoButton.setOnClickListener(undoRedoListener);

        eraseButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_erase);
        eraseButton.setOnClickListener(toolSelectListener);
        // The tag is the Tool posted when this button is clicked, and setPaintingExtVisible
        // compares it with the painting button's tag.
        eraseButton.setTag(Tool.Erase);

        ellipseButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_ellipse);
        ellipseButton.setOnClickListener(toolSelectListener);
        ellipseButton.setTag(Tool.Ellipse);

        rectangleButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_rectangle);
        rectangleButton.setOnClickListener(toolSelectListener);
        rectangleButton.setTag(Tool.Rectangle);

        textButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_text);
        textButton.setOnClickListener(toolSelectListener);
        textButton.setTag(Tool.Text);

        brushButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_brush);
        brushButton.setOnClickListener(toolSelectListener);
        brushButton.setTag(Tool.Brush);

        paintingButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_painting);
        paintingButton.setOnClickListener(paintingListener);
        // A short click toggles the current tool on or off. A long click opens the painting
        // extension panel.
        paintingButton.setOnLongClickListener(paintingLongClickListener);
        paintingExtPanel = rootView.findViewById(R.id.lc_wbc_painting_ext);

        pageCameraButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_page_camera);
        pageCameraButton.setOnClickListener(pageListener);
        pageGalleryButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_page_gallery);
        pageGalleryButton.setOnClickListener(pageListener);
        pageThumbButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_page_thumb);
        pageThumbButton.setOnClickListener(pageListener);
        pageBlankButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_page_blank);
        pageBlankButton.setOnClickListener(pageListener);
        pageMoreButton = (Button) rootView.findViewById(R.id.lc_wbc_btn_page_more);
        // The more button toggles the page extension panel and performs no page action itself.
        pageMoreButton.setOnClickListener(morePageListener);
        pageExtPanel = rootView.findViewById(R.id.lc_wbc_page_ext);

        pageCameraButton2 = (Button) rootView.findViewById(R.id.lc_wbc_btn_page_camera_2);
        pageCameraButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        pageGalleryButton2 = (Button) rootView.findViewById(R.id.lc_wbc_btn_page_gallery_2);
        pageGalleryButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGalleryPicker();
            }
        });
        pageThumbButton2 = (Button) rootView.findViewById(R.id.lc_wbc_btn_page_thumb_2);
        pageThumbButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ThumbToggleEvent(true, true));
            }
        });
        pageBlankButton2 = (Button) rootView.findViewById(R.id.lc_wbc_btn_page_blank_2);
        pageBlankButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.addBlankFrame();
            }
        });

        toolsGroup1 = rootView.findViewById(R.id.lc_wbc_tools_1);
        toolsGroup2 = rootView.findViewById(R.id.lc_wbc_tools_2);

        // Starts with both panels collapsed. Frame type -1 with null types hides every page
        // option, the more button and every tool button until the presenter sends allowed types.
        setExtendVisible(false);
        setWhiteboardControlVisible(-1, null);

        // Undo and redo are disabled after attachView, so they start disabled even if an enable
        // state was set while attaching.
        presenter.attachView(this);
        setUndoEnable(false);
        setRedoEnable(false);
        return rootView;
    }

    private View toolsPanel;

    @Override
    public void setViewVisible(boolean visible) {
        // INVISIBLE hides the panel but keeps its layout space, unlike GONE.
        toolsPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setExtendVisible(boolean visible) {
        // Both extension panels always open or close together here. Only the long-click and more
        // listeners open one alone.
        setPageExtVisible(visible);
        setPaintingExtVisible(visible);
    }

    private void setPageExtVisible(boolean visible) {
        // The more button's selected state tracks whether the page panel is open.
        pageMoreButton.setSelected(visible);
        pageExtPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPaintingExtVisible(boolean visible) {
        paintingExtPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        // First reapplies the stored tool types, which restores any button hidden on an earlier
        // opening, before hiding the current tool.
        if (visible) {
            // The painting button's tag is the current tool, set by setPaintingState. That tool is
            // hidden from the list. Before any state arrives the tag is null, so every allowed tool
            // stays visible.
            setWhiteboardControlVisible(0, toolVisibleTypes);
            Tool currentTool = (Tool) paintingButton.getTag();
            View[] buttons = new View[] {
                    eraseButton,
                    ellipseButton,
                    rectangleButton,
                    textButton,
                    brushButton
            };
            for (View button : buttons) {
                if ((Tool) button.getTag() == currentTool) {
                    button.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * frameType chooses which sections to update: 1 is page options, 0 is tool options, -1 is
     * both, and any other value changes nothing. A null or empty type array hides every control in
     * the chosen sections.
     */
    @Override
    public void setWhiteboardControlVisible(int frameType, int[] controlVisibleTypes) {
        // Page options(Camera, Gallery, Blank Page...)
        if (frameType == 1 || frameType == -1) {
            // Type 3 shows the two thumbnail buttons here, and in the tool section it shows the
            // erase button.
            boolean showThumbButton =
                    containsValue(controlVisibleTypes, 3);
            int visibility1 = showThumbButton ? View.VISIBLE : View.GONE;
            pageThumbButton.setVisibility(visibility1);
            pageThumbButton2.setVisibility(visibility1);
            // Type 0 shows camera, gallery and blank page in both page button sets.
            boolean showPageOptions =
                    containsValue(controlVisibleTypes, 0);
            int visibility2 = showPageOptions ? View.VISIBLE : View.GONE;
            pageCameraButton.setVisibility(visibility2);
            pageGalleryButton.setVisibility(visibility2);
            pageBlankButton.setVisibility(visibility2);
            pageCameraButton2.setVisibility(visibility2);
            pageGalleryButton2.setVisibility(visibility2);
            pageBlankButton2.setVisibility(visibility2);

            // The more button stays visible if either page group is shown. For example, types {3}
            // show the thumbnail and more buttons and hide camera, gallery and blank.
            int visibility3 = showThumbButton | showPageOptions ? View.VISIBLE : View.GONE;
            pageMoreButton.setVisibility(visibility3);
        }

        // Tool options
        if (frameType == 0 || frameType == -1) {
            // Stored so that opening the painting panel can reapply it. Only frame types 0 and -1
            // change it.
            toolVisibleTypes = controlVisibleTypes;
            // Type 2 shows ellipse, rectangle and brush, 4 shows text, 3 shows erase and 1 shows
            // undo and redo. For example, {1, 2} leaves text and erase hidden.
            int visibility1 = containsValue(controlVisibleTypes, 2) ?
                    View.VISIBLE : View.GONE;
            ellipseButton.setVisibility(visibility1);
            rectangleButton.setVisibility(visibility1);
            brushButton.setVisibility(visibility1);

            int visibility2 = containsValue(controlVisibleTypes, 4) ?
                    View.VISIBLE : View.GONE;
            textButton.setVisibility(visibility2);

            int visibility3 = containsValue(controlVisibleTypes, 3) ?
                    View.VISIBLE : View.GONE;
            eraseButton.setVisibility(visibility3);

            int visibility4 = containsValue(controlVisibleTypes, 1) ?
                    View.VISIBLE : View.GONE;
            undoButton.setVisibility(visibility4);
            redoButton.setVisibility(visibility4);
        }
    }

    private int[] toolVisibleTypes;

    /**
     * Linear search. A null or empty array never contains the target.
     */
    private boolean containsValue(int[] values, int target) {
        if (values == null || values.length == 0) {
            return false;
        }
        for (int value : values) {
            if (value == target) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setUndoEnable(boolean enable) {
        undoButton.setEnabled(enable);
    }

    @Override
    public void setRedoEnable(boolean enable) {
        redoButton.setEnabled(enable);
    }

    @Override
    public void showWhiteboardToast(String text) {
        // Long, screen-centred toast shown in the fragment's activity.
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void editText(int position, String text) {
        // The dialog is created on first use, and its listener is attached once. Later calls reuse
        // the same dialog.
        if (textInputDialog == null) {
            textInputDialog = new TextInputDialog(getActivity());
            textInputDialog.setListener(inputListener);
        }
        textInputDialog.showInput(position, text);
    }

    private TextInputDialog.Listener inputListener = new TextInputDialog.Listener() {
        @Override
        public void onInputConfirm(int position, String text) {
            // The presenter takes the text before the position, the reverse of the dialog
            // callback's order.
            presenter.updateText(text, position);
        }

        // Cancel and live edits are ignored; only a confirmed input reaches the presenter.
        @Override
        public void onInputCancel(int position, String text) {

        }

        @Override
        public void onTextChanged(int position, String text) {

        }
    };

    private LoadingDialog loadingDialog;

    @Override
    public void setLoadingVisible(boolean visible) {
        // The dialog is created on first show and shown only if not already showing, so repeated
        // calls don't stack. Hiding before it exists does nothing.
        if (visible) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private View.OnClickListener undoRedoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every toolbar action first collapses both extension panels.
            setExtendVisible(false);
            int id = v.getId();
            if (id == R.id.lc_wbc_btn_undo) {
                presenter.undo();
            } else if (id == R.id.lc_wbc_btn_redo) {
                presenter.redo();
            }
        }
    };

    private View.OnClickListener paintingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setExtendVisible(false);
            // Posts the inverse of the button's selected state for the tool in its tag. The button
            // itself changes only when setPaintingState is called again.
            boolean enable = !v.isSelected();
            Tool tool = (Tool) v.getTag();
            EventBus.getDefault().post(new PaintingStateHolder(new ToolState(enable, tool)));
        }
    };

    private View.OnClickListener toolSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setExtendVisible(false);
            Tool tool = (Tool) v.getTag();
            // Choosing a tool always posts it as enabled, whatever the current state.
            EventBus.getDefault().post(new PaintingStateHolder(new ToolState(true, tool)));
        }
    };

    private View.OnClickListener pageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setExtendVisible(false);
            int id = v.getId();
            if (id == R.id.lc_wbc_btn_page_camera) {
                takePhoto();
            } else if (id == R.id.lc_wbc_btn_page_gallery) {
                openGalleryPicker();
            } else if (id == R.id.lc_wbc_btn_page_blank) {
                presenter.addBlankFrame();
            } else if (id == R.id.lc_wbc_btn_page_thumb) {
                EventBus.getDefault().post(new ThumbToggleEvent(true, true));
            }
        }
    };

    /**
     * Returning true consumes the long press so no click follows. Ids not listed return false.
     */
    private View.OnLongClickListener paintingLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int id = v.getId();
            if (id == R.id.lc_wbc_btn_painting) {
                setPaintingExtVisible(true);
                return true;
            } else if (id == R.id.lc_wbc_btn_page_blank) {
                setPageExtVisible(true);
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener morePageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the painting panel and flips the page panel, so a closed panel opens and an
            // open one closes.
            setPaintingExtVisible(false);
            setPageExtVisible(pageExtPanel.getVisibility() != View.VISIBLE);
        }
    };

    private View toolsGroup1;
    private View toolsGroup2;

    @Override
    public void setPaintingState(ToolState toolState) {
        // Tool.None hides the painting button. Its tag is still updated below.
        if (toolState.getTool() == Tool.None) {
            paintingButton.setVisibility(View.GONE);
        } else {
            paintingButton.setVisibility(View.VISIBLE);
            // Maps each drawable tool to its button background.
            HashMap<Tool, Integer> toolsDrawableMap = new HashMap<>();
            toolsDrawableMap.put(Tool.Erase, R.drawable.lc_wbc_btn_erase);
            toolsDrawableMap.put(Tool.Ellipse, R.drawable.lc_wbc_btn_ellipse);
            toolsDrawableMap.put(Tool.Rectangle, R.drawable.lc_wbc_btn_rectangle);
            toolsDrawableMap.put(Tool.Text, R.drawable.lc_wbc_btn_text);
            toolsDrawableMap.put(Tool.Brush, R.drawable.lc_wbc_btn_brush);

            paintingButton.setBackgroundResource(toolsDrawableMap.get(toolState.getTool()));
            // Selected means the tool is enabled. paintingListener posts the inverse on the next
            // click.
            paintingButton.setSelected(toolState.isEnabled());
        }
        // Set in both branches, so paintingListener and setPaintingExtVisible always see the
        // latest tool.
        paintingButton.setTag(toolState.getTool());
    }

    @Override
    public void setFrameType(int frameType) {
        // frame types 4 and 5 use the second tool group
        if (4 == frameType || 5 == frameType) {
            toolsGroup1.setVisibility(View.GONE);
            toolsGroup2.setVisibility(View.VISIBLE);
        } else {
            toolsGroup1.setVisibility(View.VISIBLE);
            toolsGroup2.setVisibility(View.GONE);
        }
    }

    // Page operation: Take photo, Pick photo
    private static final int REQ_CAPTURE_CAMERA = 100;
    /**
     * Request codes tell the camera result apart from the gallery result in onActivityResult.
     */
    private static final int REQ_PICK_FROM_GALLERY = 2334;

    // Take photo
    private Uri photoUri;
    /**
     * Absolute path of the file the camera writes to. handleTakePhoto reads it once the capture
     * returns.
     */
    private String photoPath;

    /**
     * The camera writes into photoUri through EXTRA_OUTPUT. If no file can be prepared, the camera
     * is not launched.
     */
    private void takePhoto() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoUri = createImageUri(1);
        if (photoUri != null) {
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePhotoIntent, REQ_CAPTURE_CAMERA);
        }
    }

    /**
     * photoPath is recorded before the URI is built. From Android N on, a FileProvider content URI
     * with the package name plus ".edu.provider" as authority is used; earlier versions get a
     * plain file URI.
     */
    private Uri createImageUri(int type) {
        File photo = createImageFile(type);
        if (photo == null) {
            return null;
        }
        photoPath = photo.getAbsolutePath();

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packageName = getActivity().getPackageName();
            String authority = packageName + ".edu.provider";
            uri = FileProvider.getUriForFile(getActivity().getApplicationContext(), authority, photo);
        } else {
            uri = Uri.fromFile(photo);
        }

        return uri;
    }

    private File createImageFile(int type) {
        // Photos go under whiteboard/photo in the app's external cache. A failed mkdirs returns
        // null, which stops takePhoto.
        File directory = new File(getActivity().getExternalCacheDir().getAbsolutePath(),
                "whiteboard/photo");
        if (!directory.exists()) {
            boolean succeed = directory.mkdirs();
            if (!succeed) {
                EduLog.logError("LC:WhiteboardControlViewL", "failed to create directory");
                return null;
            }
        }

        // The name is IMG_ plus a timestamp to the second plus .jpg, so two captures within the
        // same second share a file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String time = sdf.format(new Date());
        File imageFile = null;
        // Only type 1 yields a file; any other type returns null.
        if (type == 1) {
            imageFile = new File(directory.getPath() + File.separator + "IMG_" + time + ".jpg");
        }
        return imageFile;
    }

    private void handleTakePhoto() {
        EduLog.logInfo("LC:WhiteboardControlViewL", "handleTakePhoto " + photoUri);
        // With no prepared path nothing is added. Otherwise the single photo is wrapped in a
        // one-element list for addImageFrames.
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        String path = photoPath;
        List<String> paths = new ArrayList<>();
        paths.add(path);
        presenter.addImageFrames(paths);
    }

    // Pick from gallery
    private String galleryPickMarker;

    private void openGalleryPicker() {
        // Set before the picker opens; handlePickedImages proceeds only when this is non-empty.
        galleryPickMarker = "hack";
        // Single-image landscape picker without camera or preview and with a custom confirm label.
        // Both the activity and this fragment are passed with the gallery request code.
        ImagePicker.create().setOrientation(ScreenOrientation.Landscape)
                .setMaxCount(1)
                .setShowCamera(false)
                .setPreviewEnabled(false)
                .setConfirmText("完成")
                .start(getActivity(), this, REQ_PICK_FROM_GALLERY);
    }

    private void handlePickedImages(Intent data) {
        EduLog.logInfo("LC:WhiteboardControlViewL", "handlePickImage " + galleryPickMarker);
        if (TextUtils.isEmpty(galleryPickMarker)) {
            return;
        }
        // Selected file paths are read from the SELECTED_PHOTOS extra and passed on unchanged.
        ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
        presenter.addImageFrames(paths);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EduLog.logInfo("LC:WhiteboardControlViewL", "onActivityResult " + requestCode + ", " + resultCode);
        // The two checks are independent, and cancelled results are ignored. The camera case
        // doesn't need data, because the photo was written to the prepared file, while the gallery
        // case needs it for the selected paths.
        if (requestCode == REQ_CAPTURE_CAMERA && resultCode == Activity.RESULT_OK) {
            handleTakePhoto();
        }
        if (requestCode == REQ_PICK_FROM_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            handlePickedImages(data);
        }
    }
}
