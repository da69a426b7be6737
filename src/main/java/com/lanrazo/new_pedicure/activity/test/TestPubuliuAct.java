/*
 * Shows a fixed list of image address strings in a two-column staggered grid, one image card per
 * string. initView builds a HelpRecyclerView, gives its recyclerView a StaggeredGridLayoutManager,
 * and attaches a single delegate adapter together with dataList. Only after that is the list
 * filled, so the notifyDataSetChanged at the end is what makes the items appear. Each card loads
 * the string as an image and also prints it as its caption, while the name and count texts are
 * constants.
 */
package com.lanrazo.new_pedicure.activity.test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.comm.androidview.BaseActHelp;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;

import com.calrano.ImageLoader;

import java.util.ArrayList;

public class TestPubuliuAct extends BaseActHelp {
    /**
     * Handed to setAdataer while still empty and filled afterwards, so every add must be followed
     * by a notify on helpRecyclerView before it shows.
     */
    ArrayList<String> dataList;
    HelpRecyclerView helpRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.comm_layout_base_recyclerview;
    }

    @Override
    public void initView() {
        // The anonymous subclass only forwards onScrollStateChanged to super, so scrolling behaves
        // exactly as in HelpRecyclerView.
        helpRecyclerView = new HelpRecyclerView(mActivity) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        // Runs before helpRecyclerView.recyclerView is read below, so the layout manager is set
        // only after this call.
        helpRecyclerView.initView(mActivity);
        // Two vertical columns; staggered placement lets cards take different heights when their
        // images differ in size.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);

        helpRecyclerView.recyclerView.setLayoutManager(layoutManager);
        dataList = new ArrayList<>();
        helpRecyclerView.setAdataer(dataList, new BaseDelegationAdapter() {
            @Override
            public boolean isForViewType(Object item, int position) {
                return true;
            }

            @Override
            public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
                // Each holder inflates yisheng_page_dongtai_item, and onBindViewHolder receives
                // the item string as data.
                return new BaseRecyclerHolder<String>(parent, R.layout.yisheng_page_dongtai_item) {
                    @Override
                    public void onBindViewHolder(BaseRecyclerHolder.ViewHelp holder, String data, int position) {
                        View view_layout = holder.getView(R.id.layout_imageview);
                        ImageView image = (ImageView) holder.getView(R.id.imageview);
                        ImageView iv_video = (ImageView) holder.getView(R.id.imageview_video);
                        TextView textview = (TextView) holder.getView(R.id.textview);
                        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                        TextView tv_count = (TextView) holder.getView(R.id.tv_count);
                        // The overlay and the video icon are hidden on every bind, so each card
                        // shows as a plain image.
                        holder.getView(R.id.imageview_fugai).setVisibility(View.GONE);
                        iv_video.setVisibility(View.GONE);
                        // Name and count are fixed texts, the same on every card.
                        tv_name.setText("ABCDEFG");
                        tv_count.setText("100");
                        // Forced visible on every bind so the image container always shows.
                        view_layout.setVisibility(View.VISIBLE);
                        // The same string serves as the image source and, on the next line, as the
                        // caption.
                        ImageLoader.load(data, image);
                        textview.setText(data);
                    }
                };
            }
        });
        // Nineteen entries are added in total, each a full image address.
        dataList.add("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=3008142408,2229729459&fm=26&gp=0.jpg");
        dataList.add("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1370862150,2786969486&fm=26&gp=0.jpg");
        dataList.add("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1637200608,3229466381&fm=26&gp=0.jpg");
        dataList.add("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2242212773,2792770847&fm=26&gp=0.jpg");
        dataList.add("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=1796762658,4159569164&fm=26&gp=0.jpg");
        dataList.add("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=3545561584,783374626&fm=26&gp=0.jpg");
        dataList.add("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1144136955,2127408886&fm=26&gp=0.jpg");
        dataList.add("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=2055446315,3420384081&fm=26&gp=0.jpg");
        dataList.add("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3922290090,3177876335&fm=26&gp=0.jpg");
        dataList.add("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2763417018,418393592&fm=26&gp=0.jpg");
        dataList.add("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1462833467,3467912640&fm=26&gp=0.jpg");
        dataList.add("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2396361575,51762536&fm=26&gp=0.jpg");
        dataList.add("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1593776884511&di=dad8e95ffa6e1393ba0f8d0b0d115106&imgtype=0&src=http%3A%2F%2Fimg.bimg.126.net%2Fphoto%2FZo31gQdiPL4MHizPSepB2g%3D%3D%2F5401504803078118726.jpg");
        dataList.add("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3521164091,2497552836&fm=26&gp=0.jpg");
        dataList.add("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3340509178,1424166369&fm=26&gp=0.jpg");
        dataList.add("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2049221826,3660697758&fm=26&gp=0.jpg");
        dataList.add("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=2612816471,1892359600&fm=26&gp=0.jpg");
        dataList.add("https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=3782458567,4050719791&fm=26&gp=0.jpg");
        dataList.add("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3874465687,3240300576&fm=26&gp=0.jpg");
        // Called once after all the adds, so the adapter refreshes a single time with the complete
        // list.
        helpRecyclerView.notifyDataSetChanged();
    }
}
