/*
 * Groups caller items by the first pinyin letter of a string that PingYinIml supplies, for a
 * RecyclerView with a letter index bar. setView must come before flush, because flush needs the
 * recycler helper and also uses the bar. flush calls setPyList, which sorts the items and builds
 * three linked structures: the letter list for the bar, a flat data list of letter headers and
 * items for the adapter, and a map from each letter to the position of its header. Tapping a
 * letter scrolls to that header. changeScroll goes the other way and highlights the letter of the
 * section currently at the top.
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.mywidget.PinyingScollSelectWidget;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseRecyclerViewHelp;
import com.comm.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 拼音滑动选择器
 */
public class PingYinScrollHelp<T> {
    /**
     * Orders by character code with '#' always last; for example, letters B, #, A sort to A, B, #.
     */
    private static final Comparator<PyMode> comparator = new Comparator<PyMode>() {
        @Override
        public int compare(PyMode o1, PyMode o2) {
            if (o1.py == '#') {
                return o2.py == '#' ? 0 : 1;
            } else if (o2.py == '#') {
                return -1;
            }
            return o1.py - o2.py;
        }
    };
    private PinyingScollSelectWidget pinyingScollSelectWidget;
    private BaseRecyclerViewHelp helpRecyclerView;
    private final PingYinIml<T> pingYinIml;
    /**
     * Maps a letter to the position of its header in pingYinObjectList, which is the position to
     * scroll to.
     */
    private final HashMap<String, Integer> pingYinIndexMap = new HashMap<>();
    private final ArrayList<String> pingYinList = new ArrayList<>();
    /**
     * Flat adapter data in display order, mixing PyAdapter.PyMode headers with caller items;
     * getDataList returns this same list.
     */
    private final ArrayList<Object> pingYinObjectList = new ArrayList<>();
    private final ArrayList<PyMode> sortedModeList = new ArrayList<>();
    /**
     * Keeps one PyMode per item across flushes, so pinyin is not computed again; items are matched
     * by equals and hashCode, and entries are never removed.
     */
    private final HashMap<T, PyMode> cacheMap = new HashMap<>();

    public PingYinScrollHelp(PingYinIml<T> pingYinIml) {
        this.pingYinIml = pingYinIml;
    }

    /**
     * Acts only when the bar has a select color and the layout is linear. It walks back from the
     * first visible position to the nearest header and selects that letter, falling back to index
     * 0. When nothing is visible the position is -1 and the loop does not run.
     */
    public void changeScroll(RecyclerView recyclerView) {
        if (pinyingScollSelectWidget.hasSelectColor()) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int firstPos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                if (pingYinObjectList != null) {
                    for (int i = firstPos; i >= 0; i--) {
                        if (pingYinObjectList.get(i) instanceof PyAdapter.PyMode) {
                            PyAdapter.PyMode pyMode = (PyAdapter.PyMode) pingYinObjectList.get(i);
                            int pos = this.pingYinList.indexOf(pyMode.name);
                            if (pos < 0) {
                                pos = 0;
                            }
                            setSelectIndex(pos);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-empty list rebuilds the data and shows the bar; an empty list hides the bar and clears
     * the data. In both cases the adapter is notified and the empty view is toggled.
     */
    public void flush(ArrayList<T> list) {
        if (helpRecyclerView != null) {
            if (list.size() > 0) {
                setPyList(list);
                pinyingScollSelectWidget.setIndex(getPyList());
                pinyingScollSelectWidget.setVisibility(View.VISIBLE);
            } else {
                pinyingScollSelectWidget.setVisibility(View.GONE);
                pingYinObjectList.clear();
            }
            helpRecyclerView.notifyDataSetChanged();
            helpRecyclerView.showNullData(list.size() == 0);
        }
    }

    public ArrayList<Object> getDataList() {
        return pingYinObjectList;
    }

    public PinyingScollSelectWidget getPinyingScollSelectWidget() {
        return pinyingScollSelectWidget;
    }

    /**
     * An unknown letter gives 0, so a tap on it scrolls to the top.
     */
    public int getPyIndex(String selectStr) {
        Integer pos = pingYinIndexMap.get(selectStr);
        if (pos == null) {
            pos = 0;
        }
        return pos;
    }

    public String[] getPyList() {
        return StringUtil.listToStrings(pingYinList);
    }

    /**
     * Clears every structure first, so a null PingYinIml leaves them all empty. For example, items
     * with letters A, A, B produce [A header, a1, a2, B header, b1], and the map holds A→0 and
     * B→3.
     */
    public void setPyList(ArrayList<T> list) {
        pingYinObjectList.clear();
        sortedModeList.clear();
        pingYinList.clear();
        pingYinIndexMap.clear();
        if (pingYinIml != null) {
            for (T t : list) {
                PyMode mode = cacheMap.get(t);
                if (mode == null) {
                    mode = new PyMode(t, pingYinIml);
                    cacheMap.put(t, mode);
                }
                sortedModeList.add(mode);
            }
            // Collections.sort is stable, so items with the same letter keep their input order.
            Collections.sort(sortedModeList, comparator);
            String lastPy = null;
            int pos = 0;
            for (PyMode mode : sortedModeList) {
                String nowStr = mode.py + "";
                // After sorting, equal letters sit next to each other, so checking against the
                // previous letter is enough to add each header once.
                if (lastPy == null || !lastPy.equals(nowStr)) {
                    pingYinList.add(nowStr);
                    pingYinObjectList.add(new PyAdapter.PyMode(nowStr));
                    pingYinIndexMap.put(nowStr, pos);
                    pos++;
                }
                lastPy = nowStr;
                pingYinObjectList.add(mode.object);
                // pos counts headers and items alike, so it always equals the next index in
                // pingYinObjectList.
                pos++;
            }
        }
    }

    public void setSelectIndex(int pos) {
        if (pinyingScollSelectWidget != null) {
            pinyingScollSelectWidget.setCurrentIndex(pos);
        }
    }

    public void setSelectIndexBgColor(int color) {
        if (pinyingScollSelectWidget != null) {
            pinyingScollSelectWidget.setSelectColor(color);
        }
    }

    public void setTextColor(int normalColor, int selectColor) {
        if (pinyingScollSelectWidget != null) {
            pinyingScollSelectWidget.setColors(normalColor, selectColor);
        }
    }

    public void setView(PinyingScollSelectWidget pinyingScollSelectWidget, BaseRecyclerViewHelp helpRecyclerView) {
        this.pinyingScollSelectWidget = pinyingScollSelectWidget;
        this.helpRecyclerView = helpRecyclerView;
        // A tapped letter is turned into its header position, and the list scrolls there.
        pinyingScollSelectWidget.setOnItemClickListener(item -> {
            int pos = getPyIndex(item);
            helpRecyclerView.scrollToPos(pos);
        });
    }

    public interface PingYinIml<T> {
        String getPingYin(T t);
    }

    /**
     * Works out the first pinyin character once, when the object is built, from the string
     * PingYinIml returns.
     */
    public static class PyMode<T> {
        public char py;
        public T object;

        public PyMode(T object, PingYinIml<T> pingYinIml) {
            this.py = PinyinUtil.toFirstPinyin(pingYinIml.getPingYin(object));
            this.object = object;
        }
    }
}
