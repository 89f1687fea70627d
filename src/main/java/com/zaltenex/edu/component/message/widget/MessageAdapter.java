/*
 * Renders a chat message list in a RecyclerView with four row kinds: a notice row for system or
 * revoked messages, a text row, an image row for a path that does not start with "http", and an
 * image row for a path that does. getItemViewType picks a numeric code per message,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder dispatches on
 * the holder class to a bind method. Image rows share one click listener that opens a single
 * reused preview dialog and remembers which message it shows, so onMessageRevoked can warn the
 * user when that message is withdrawn. Resend taps are posted as events on the default EventBus
 * rather than handled here.
 */
package com.zaltenex.edu.component.message.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltenex.edu.ImageLoader;
import com.zaltenex.edu.R;
import com.zaltenex.edu.app.LayoutMetrics;
import com.zaltenex.edu.component.chat.smiley.SmileyParser;
import com.zaltenex.edu.component.message.event.ResendEvent;
import com.zaltenex.ghost.utils.ImageUtils;
import com.zaltenex.ghost.utils.StringUtils2;
import com.zaltenex.ghost.widget.base.BaseAdapter;
import com.zaltenex.ghost.widget.dialog.CommonDialogView;
import com.zaltenex.ghost.widget.dialog.DialogExt;
import com.zaltenex.im.content.ContentType;
import com.zaltenex.im.content.ImageMessageContent;
import com.zaltenex.im.content.TextMessageContent;
import com.zaltenex.im.message.ConversationType;
import com.zaltenex.im.message.ImMessage;
import com.zaltenex.im.message.MessageSendStatus;

import de.greenrobot.event.EventBus;

public class MessageAdapter extends BaseAdapter<ImMessage> {
    /**
     * Created on the first image tap and reused for every later preview; null until then.
     */
    private PreviewDialog previewDialog;
    /**
     * Message id of the image currently previewed, compared in onMessageRevoked; reset to -1 only
     * when dismissPreview actually closes a showing dialog.
     */
    private long previewMessageId;

    @Override
    public int getItemViewType(int position) {
        // 消息类型包含：系统/撤回提示、文字、图片（本地/远程）
        ImMessage imMessage = getItem(position);
        // Codes used: 100 notice, 200 text, 300 local image, 400 remote image; onCreateViewHolder
        // must use the same values or it returns no holder.
        if (imMessage.getConversationType() == ConversationType.SYSTEM) {
            // 系统消息
            return 100;
        }
        // A revoked message of any content type becomes a notice row, so this check must stay
        // before the content-type checks or a revoked image would still be drawn as an image.
        if (imMessage.isRevoked()) {
            // 已撤回的消息
            return 100;
        }
        if (imMessage.getContent().getType() == ContentType.IMAGE) {
            ImageMessageContent imageMessageContent = (ImageMessageContent) imMessage.getContent();
            if (imageMessageContent.getPath().startsWith("http")) {
                return 400;
            }
            return 300;
        }
        // Every other content type falls through to the text row, and bindText casts its content
        // to TextMessageContent.
        return 200;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

        // Stays null for a view type other than the four codes from getItemViewType.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 100) {
            // time
            View view = inflater.inflate(R.layout.lc_message_item_info_msg, parent, false);
            holder = new TimeHolder(view);
        } else if (viewType == 200) {
            // text
            View view = inflater.inflate(R.layout.lc_message_item_text_msg, parent, false);
            holder = new TextMessageHolder(view);
        } else if (viewType == 300) {
            // local image
            View view = inflater.inflate(R.layout.lc_message_item_ulpic_msg, parent, false);
            holder = new LocalImageHolder(view);
        } else if (viewType == 400) {
            // remote image
            View view = inflater.inflate(R.layout.lc_message_item_dlpic_msg, parent, false);
            holder = new RemoteImageHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, ImMessage data) {
        // RemoteImageHolder and LocalImageHolder both extend TextMessageHolder, so the image
        // checks must come before the TextMessageHolder check or image rows would be bound as
        // text.
        if (holder instanceof RemoteImageHolder) {
            bindRemoteImage((RemoteImageHolder) holder, position, data);
        } else if (holder instanceof LocalImageHolder) {
            bindLocalImage((LocalImageHolder) holder, position, data);
        } else if (holder instanceof TimeHolder) {
            bindTime((TimeHolder) holder, position, data);
        } else if (holder instanceof TextMessageHolder) {
            bindText((TextMessageHolder) holder, position, data);
        }
    }

    private void bindTime(TimeHolder holder, int position, ImMessage data) {
        // Revoked rows name who withdrew the message, falling back to the sender name when no
        // revoker name is set; other notice rows show the message's own text, such as a formatted
        // time divider.
        if (data.isRevoked()) {
            holder.timeView.setText((StringUtils2.isEmpty(data.getRevokerName())
                    ? data.getSenderName() : data.getRevokerName()) + "撤回了一条消息");
        } else {
            holder.timeView.setText(data.getText());
        }
    }

    private void bindText(TextMessageHolder holder, int position, ImMessage data) {
        holder.itemView.setTag(holder);
        holder.avatar.setImageResource(getIconResource(data));
        // 将解析过表情的信息缓存到内存中，防止在onBindViewHolder中进行表情解析
        if (TextUtils.isEmpty(data.getDisplayContent())) {
            TextMessageContent textContent = (TextMessageContent) data.getContent();
            CharSequence charText = data.getSenderName() + ": " + textContent.getText();
            // If parsing throws, the exception is printed and the plain "sender: text" string is
            // still cached and shown.
            try {
                charText = SmileyParser.getInstance().parse(holder.contentView.getContext(), charText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.setDisplayContent(charText);
        }
        holder.contentView.setData(data.getDisplayContent());
        // Any status other than SENDING or SEND_FAIL, including SEND_SUCCESS, hides both
        // indicators.
        MessageSendStatus status = data.getSendStatus();
        if (status == MessageSendStatus.SENDING) {
            holder.errorView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
        } else if (status == MessageSendStatus.SEND_FAIL) {
            holder.errorView.setVisibility(View.VISIBLE);
            holder.loadingView.setVisibility(View.GONE);
        } else {
            holder.errorView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.GONE);
        }
    }

    private void bindLocalImage(LocalImageHolder holder, int position, ImMessage data) {
        holder.itemView.setTag(holder);
        holder.avatar.setImageResource(getIconResource(data));
        StringBuffer sb = new StringBuffer(data.getSenderName());
        sb.append(": ");
        holder.contentView.setData(sb.toString());
        holder.errorView.setClickable(true);
        // The adapter position goes into the tag so the shared resendClickListener can find the
        // message; it is rewritten on every bind because holders are recycled for other positions.
        holder.errorView.setTag(Integer.valueOf(position));
        holder.errorView.setOnClickListener(resendClickListener);
        ImageMessageContent content = (ImageMessageContent) data.getContent();
        // Container and image get the same computed size so the mask over the picture matches it.
        Point size = computePreviewSize(content.getWidth(), content.getHeight());
        ImageUtils.setSize(holder.imageContainer, size.x, size.y);
        ImageUtils.setSize(holder.image, size.x, size.y);
        // 上传进度越高，遮罩越透明
        int progress = (int) (content.getProgress() * 100.0f / content.getTotal());
        float maskAlpha = 0.3f + (float) ((100 - progress) * 0.6 / 100.0);
        // A sent image gets a fully transparent mask; the status block below also hides the mask.
        if (data.getSendStatus() == MessageSendStatus.SEND_SUCCESS) {
            maskAlpha = 0f;
        }
        holder.mask.setAlpha(maskAlpha);
        holder.image.setTag(R.id.lc_list_item_im_message_content_pic, Integer.valueOf(position));
        holder.image.setClickable(true);
        holder.image.setOnClickListener(imageClickListener);
        //加载图片
        String path = content.getPath();
        // Rebinding the same path, as happens on each progress update, skips the reload; a holder
        // recycled for a different path, compared ignoring case, loads the new one.
        if (holder.lastUrl == null || !holder.lastUrl.equalsIgnoreCase(path)) {
            holder.lastUrl = path;
            ImageLoader.ImageLoadOptions loadOptions = new ImageLoader.ImageLoadOptions();
            loadOptions.placeholderRes = R.drawable.lc_photo_loading_place_holder;
            loadOptions.errorRes = R.drawable.lc_photo_loading_error;
            loadOptions.circle = true;
            ImageLoader.getInstance()
                    .load(holder.itemView.getContext(), path, holder.image, loadOptions);
        }
        //状态
        MessageSendStatus status = data.getSendStatus();
        // SEND_SUCCESS hides all three overlays, SEND_FAIL shows only the error view, and any
        // other status shows the loading view and mask.
        if (status == MessageSendStatus.SEND_SUCCESS) {
            holder.errorView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
        } else if (status == MessageSendStatus.SEND_FAIL) {
            holder.errorView.setVisibility(View.VISIBLE);
            holder.loadingView.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
        } else {
            holder.errorView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.mask.setVisibility(View.VISIBLE);
        }
    }

    private OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position stored under the picture id at bind time; both image row kinds
            // use this listener, so the preview always opens content.getPath(), not the thumbnail.
            int position = (Integer) v.getTag(R.id.lc_list_item_im_message_content_pic);
            ImMessage item = getItem(position);
            ImageMessageContent content = (ImageMessageContent) item.getContent();
            showPreview(v.getContext(), item.getMessageId(), content.getPath(), content.getWidth(), content.getHeight());
        }
    };
    private OnClickListener resendClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Local id is the same key updateSendStatus and updateProgress use to find the row,
            // and the event carries it together with conversation type and target id.
            int position = (Integer) v.getTag();
            ImMessage item = getItem(position);
            ResendEvent resendEvent = new ResendEvent(
                    item.getConversationType(), item.getTargetId(), item.getLocalId());
            EventBus.getDefault().post(resendEvent);
        }
    };

    private void bindRemoteImage(RemoteImageHolder holder, int position, ImMessage data) {
        holder.itemView.setTag(holder);
        holder.avatar.setImageResource(getIconResource(data));
        StringBuffer sb = new StringBuffer(data.getSenderName());
        sb.append(": ");
        holder.contentView.setData(sb.toString());
        holder.errorView.setClickable(true);
        holder.errorView.setTag(Integer.valueOf(position));
        // On remote rows the error view rebinds the row instead of resending; it is hidden again
        // at the end of every bind.
        holder.errorView.setOnClickListener(refreshClickListener);
        ImageMessageContent content = (ImageMessageContent) data.getContent();
        Point size = computePreviewSize(content.getWidth(), content.getHeight());
        ImageUtils.setSize(holder.imageContainer, size.x, size.y);
        ImageUtils.setSize(holder.image, size.x, size.y);
        holder.image.setTag(R.id.lc_list_item_im_message_content_pic, Integer.valueOf(position));
        holder.image.setClickable(true);
        holder.image.setOnClickListener(imageClickListener);
        //加载图片
        String path = content.getThumbnailUrl();
        if (holder.imageUrl == null || !holder.imageUrl.equalsIgnoreCase(path)) {
            holder.imageUrl = path;
            ImageLoader.ImageLoadOptions loadOptions = new ImageLoader.ImageLoadOptions();
            loadOptions.placeholderRes = R.drawable.lc_photo_loading_gif;
            loadOptions.errorRes = R.drawable.lc_photo_loading_error;
            loadOptions.circle = true;
            ImageLoader.getInstance()
                    .load(holder.itemView.getContext(), path, holder.image, loadOptions);
        }
        holder.errorView.setVisibility(View.GONE);
    }

    private OnClickListener refreshClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // Rebinds the row at the stored position through onBindViewHolder.
            notifyItemChanged(position);
        }
    };

    /**
     * 根据给定分辨率，计算预览分辨率
     */
    private Point computePreviewSize(int width, int height) {
        // The longest side is capped at a third of LayoutMetrics.shortSide. With shortSide 1080
        // the cap is 360: 200x100 stays as is, 720x480 scales by 0.5 to 360x240, and a zero width
        // or height gives a 360x360 square.
        float maxSize = LayoutMetrics.shortSide / 3.0f;
        if (width == 0 || height == 0) {
            return new Point((int) maxSize, (int) maxSize);
        }
        if (width <= maxSize && height <= maxSize) {
            return new Point(width, height);
        }
        float scale = maxSize / Math.max(width, height);
        return new Point((int) (scale * width), (int) (scale * height));
    }

    private int getIconResource(ImMessage data) {
        return data.getIconRes();
    }

    private void showPreview(Context context, long messageId, String url, int width, int height) {
        // The dialog keeps the context of the view first tapped and is reused for all later
        // previews.
        if (previewDialog == null) {
            previewDialog = new PreviewDialog(context);
        }
        previewMessageId = messageId;
        previewDialog.loadImage(url, width, height);
        previewDialog.show();
    }

    private void dismissPreview() {
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
            previewMessageId = -1;
        }
    }

    protected void onMessageRevoked(ImMessage imMessage) {
        // Reacts only when the revoked message is the one currently previewed;
        // TimedMessageAdapter.revokeMessage calls this before it updates the list item.
        if (previewDialog != null && previewDialog.isShowing() && previewMessageId == imMessage.getMessageId()) {
            // 撤回大图
            DialogExt dialog = new DialogExt(previewDialog.getContext());
            dialog.setCancelOnTouchOutside(true);
            dialog.setCancelOnBack(true);
            dialog.matchWidth();
            dialog.matchHeight();
            dialog.setGravity(Gravity.CENTER);
            CommonDialogView.Builder builder = new CommonDialogView.Builder(dialog);
            dialog.setContentView(builder.setLayout(R.layout.lc_dlg_common_5)
                    .setMessage("消息被撤回")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming closes this notice and then the preview behind it.
                            dialog.dismiss();
                            dismissPreview();
                        }
                    }).build());
            dialog.show();
        }
    }

    /**
     * Base holder with avatar, text, error and loading views; the image holders extend it, so
     * their layouts must use the same view ids.
     */
    private static class TextMessageHolder extends RecyclerView.ViewHolder {

        protected ImageView avatar;
        protected UrlClickableTextView contentView;
        protected View errorView;
        protected View loadingView;

        public TextMessageHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.lc_list_item_im_message_icon);
            contentView = (UrlClickableTextView) itemView.findViewById(R.id.lc_list_item_im_message_content);
            errorView = itemView.findViewById(R.id.lc_list_item_im_message_err);
            loadingView = itemView.findViewById(R.id.lc_list_item_im_message_loading);
        }
    }

    /**
     * Adds the picture, its sizing container and the mask that reflects upload progress.
     */
    private static class LocalImageHolder extends TextMessageHolder {
        protected View imageContainer;
        protected ImageView image;
        protected View mask;

        private String lastUrl;//缓存url，如果url不变则不发起重复加载

        public LocalImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.lc_list_item_im_message_content_pic);
            imageContainer = itemView.findViewById(R.id.lc_list_item_im_message_image_container);
            mask = itemView.findViewById(R.id.lc_list_item_im_message_content_pic_mask);
        }
    }

    /**
     * Like LocalImageHolder but without a mask, since remote rows show no upload progress.
     */
    private static class RemoteImageHolder extends TextMessageHolder {

        protected View imageContainer;
        protected ImageView image;

        protected String imageUrl;//缓存url，如果url不变则不发起重复加载

        public RemoteImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.lc_list_item_im_message_content_pic);
            imageContainer = itemView.findViewById(R.id.lc_list_item_im_message_image_container);
        }
    }

    /**
     * Holds the single text view used for both system notices and revocation notices.
     */
    private static class TimeHolder extends RecyclerView.ViewHolder {
        private TextView timeView;

        public TimeHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.lc_list_item_im_time_time);
        }
    }
}
