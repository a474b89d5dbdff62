/*
 * An adapter that shows process steps in a NestFullListView. getHolder creates a new holder for
 * each index. The holder inflates item_handler_process and binds its views with ButterKnife.
 * refreshHolderView fills the step number, title and content, and hides the divider after the last
 * step.
 */
package com.caltarel.ui.adapter.visadetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.base.BaseHolder;
import com.caltarel.bean.result.visainfo.Process;
import com.caltarel.ui.view.nestFullListView.NestFullListViewAdapter;

import java.util.List;

public class HandleProcessAdapter extends NestFullListViewAdapter<Process>{
    /**
     * Used only to construct holders.
     */
    private Context context;
    public HandleProcessAdapter(Context context, List<Process> processList) {
        super(processList);
        this.context = context;
    }

    @Override
    public BaseHolder<Process> getHolder(int index) {
        // The index is ignored, and every call builds a fresh holder.
        return new HandleProcessHolder(context);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class HandleProcessHolder extends BaseHolder<Process> {
        @BindView(R.id.process_num_img)
        ImageView mProcessNumImg;
        @BindView(R.id.process_divide_line)
        LinearLayout mProcessDivideLine;
        @BindView(R.id.process_title_tv)
        TextView mProcessTitleTv;
        @BindView(R.id.process_content_tv)
        TextView mProcessContentTv;
        @BindView(R.id.process_divide)
        View mProcessDivide;


        @BindView(R.id.tv_num)
        TextView tvNum;


        public HandleProcessHolder(Context context) {
            super(context);
        }

        @Override
        public View initHolderView() {
            View view = View.inflate(mContext, R.layout.item_handler_process, null);
            // Must run before refreshHolderView, since the view fields stay null until they are
            // bound here.
            ButterKnife.bind(this, view);
            return view;
        }

        @Override
        public void refreshHolderView(Process data) {
            bindProcess(data);
        }

        public void bindProcess(Process process) {
            // The zero-based index is shown one-based, so index 0 displays "1".
            setNumber(process.getIndex());
            // A step whose isLastest returns true hides the divider below it.
            mProcessDivide.setVisibility(process.isLastest()? View.GONE : View.VISIBLE);
            mProcessTitleTv.setText(process.getTitle());
            mProcessContentTv.setText(process.getContent());
        }

        private void setNumber(int i) {
            String s = formatNumber(i);
            tvNum.setText(s);
        }

        /**
         * 格式化数字
         */
        @NonNull
        private String formatNumber(int i) {
            // Both branches produce the same plain decimal text, with no padding. For example,
            // index 8 gives "9" and index 11 gives "12".
            int number = i + 1;
            String s;
            if(number < 10){
                s = ""+ number;
            }else{
                s = number + "";
            }
            return s;
        }
    }
}
