package cn.branotia.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.app.adapter.base.CommonBaseAdapter;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.base.image.PicassoTools;
import cn.branotia.base.widget.ProgressDialog;
import cn.branotia.core.live.model.LiveQuestion;
import cn.branotia.live.R;
import cn.branotia.live.controller.QuestionController;

/**
 * Rows of a live's questions. A viewer (asker) can support a question, the streamer can answer
 * it; the progress dialog shows meanwhile, and the result goes to the given listener as
 * "questionSupport" or "answerQuestion".
 */
public class LiveQuestionListAdapter extends CommonBaseAdapter<LiveQuestion> implements ControllerListener {

    private final ProgressDialog progressDialog;
    private final ControllerListener controllerListener;
    private final QuestionController questionController;
    private boolean asker;

    public LiveQuestionListAdapter(Context context, ProgressDialog progressDialog, ControllerListener controllerListener) {
        super(context);
        this.progressDialog = progressDialog;
        this.controllerListener = controllerListener;
        this.questionController = new QuestionController(context, this);
    }

    public void setAsker(boolean asker) {
        this.asker = asker;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.item_live_question, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.question_item_avatar);
            holder.content = (TextView) convertView.findViewById(R.id.question_item_content);
            holder.price = (TextView) convertView.findViewById(R.id.question_item_price);
            holder.action = (TextView) convertView.findViewById(R.id.question_item_action);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LiveQuestion question = getItem(position);
        String name = "";
        if (question.getAsker() != null) {
            PicassoTools.getPicasso(convertView.getContext()).load(question.getAsker().getSmallAvatar())
                    .placeholder(R.drawable.user_avatar).into(holder.avatar);
            name = question.getAsker().getName();
        } else {
            PicassoTools.getPicasso(convertView.getContext()).cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.drawable.user_avatar);
        }
        holder.content.setText(name + "：" + question.getContent());
        holder.price.setText("" + question.getPrice());
        holder.action.setText(asker ? "支持" : "回答");
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                if (asker) {
                    questionController.support(question.getQuestionId());
                } else {
                    questionController.answer(question.getQuestionId());
                }
            }
        });
        return convertView;
    }

    @Override
    public void onComplete(String action) {
        progressDialog.hide();
        if (controllerListener != null) {
            controllerListener.onComplete(action);
        }
    }

    @Override
    public void onError(String action) {
        progressDialog.hide();
        if (controllerListener != null) {
            controllerListener.onError(action);
        }
    }

    class ViewHolder {
        ImageView avatar;
        TextView content;
        TextView price;
        TextView action;
    }
}
