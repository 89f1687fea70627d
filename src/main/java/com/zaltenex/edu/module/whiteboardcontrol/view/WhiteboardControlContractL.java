/*
 * Defines the MVP contract for whiteboard control. The presenter drives a package-private View to
 * toggle visibility of the whole view, the extension controls, loading and mode-specific controls.
 * It also uses the View to open text editing, show the painting tool state, undo and redo
 * availability and the frame type, and show toasts. The public Presenter takes calls for undo,
 * redo, visibility changes, text updates, and adding blank or image frames.
 */
package com.zaltenex.edu.module.whiteboardcontrol.view;

import com.zaltenex.edu.component.whiteboard.tool.ToolState;
import com.zaltenex.ghost.pattern.mvp.IPresenter;
import com.zaltenex.ghost.pattern.mvp.IView;

import java.util.List;

/**
 * 白板控制 MVP 契约
 */
public class WhiteboardControlContractL {

    /**
     * Package-private, so only types in this package can implement View, although the public
     * Presenter is typed against it.
     */
    interface View extends IView<Presenter> {
        /**
         * 设置视图全体可见性
         * @param show true全可见，false全隐藏
         */
        void setViewVisible(boolean show);
        /**
         * 设置扩展操作控件可见性
         */
        void setExtendVisible(boolean isVisible);
        /**
         * 设置loading控件可见性
         */
        void setLoadingVisible(boolean isVisible);

        /**
         * 设置白板控制相关view的可见性
         * */
        void setWhiteboardControlVisible(int mode, int[] args);

        /**
         * 编辑文本
         */
        void editText(int slideIndex, String text);

        void setPaintingState(ToolState paintingState);

        /**
         * Undo and redo availability are set through separate calls, so each can change without
         * the other.
         */
        void setUndoEnable(boolean isEnable);

        void setRedoEnable(boolean isEnable);

        /**
         * 设置当前白板文档类型
         * @param frameType 白板文档类型
         */
        void setFrameType(int frameType);

        void showWhiteboardToast(String msg);
    }

    public interface Presenter extends IPresenter<View> {

        void undo();
        void redo();
        /**
         * 视图全体可见性
         */
        void setViewVisible(boolean isVisible);
        /**
         * 扩展操作控件可见性
         */
        void setExtendVisible(boolean isVisible);

        /**
         * 更新文本
         * @param text 文本
         * @param index 文本索引
         */
        void updateText(String text, int index);

        /**
         * 增加空白课件页
         */
        void addBlankFrame();

        /**
         * 批量添加图片课件
         * @param paths 图片路径集
         */
        void addImageFrames(List<String> paths);

    }

}
