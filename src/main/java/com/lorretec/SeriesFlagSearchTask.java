/*
 * Steps through the current video's lines, one per call, and reports each as a FLAG_TYPE
 * ParseAction with code 0. Once the index passes the last line, it hands the callback to nextStep,
 * or reports code 1 when it is the last step. SearchHelper reads seriesIndex and resets it on a
 * site switch.
 */
package com.lorretec;

import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.bean.VodInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 逐个切换线路（剧集标志）的解析步骤。
 * 继承自ParseStep，线路用完后交给下一步处理。
 */
public final class SeriesFlagSearchTask extends ParseStep {

    /**
     * Starts at 0 and is incremented before use, so the first call after a reset offers index 1.
     */
    public int seriesIndex; // 当前线路索引

    // 重写execute方法，执行线路切换
    @Override
    public void execute(Function1<? super ParseResult, Unit> callback) {
        seriesIndex++; // 线路索引递增
        // 获取当前视频信息并计算线路总数
        VodInfo vodInfo = App.Companion.getInstance().vodInfo;
        // Example: with three lines and seriesIndex at 0, the calls offer indexes 1 and 2, and the
        // third call reaches 3 and moves on. A missing VodInfo or flag list counts as zero lines.
        int sourceSize = vodInfo != null && vodInfo.seriesFlags != null ? vodInfo.seriesFlags.size() : 0;
        // 验证线路索引是否超出范围
        if (seriesIndex >= sourceSize) {
            // 转到下一步
            if (nextStep != null) {
                nextStep.execute(callback);
            } else {
                if (callback != null) {
                    callback.invoke(new ParseResult(1, null, null));
                }
            }
        } else {
            // 执行回调
            if (callback != null) {
                // If building the message throws, the exception is swallowed and the callback is
                // not invoked for this call.
                try {
                    VodInfo info = App.Companion.getInstance().vodInfo;
                    String result = QueryStrings.decode(
                            "", ""
                    ) + (info != null && info.seriesFlags != null && info.seriesFlags.get(seriesIndex) != null
                    ? info.seriesFlags.get(seriesIndex).name
                    : null);
                    VodInfo flagInfo = App.Companion.getInstance().vodInfo;
                    VodInfo.VodSeriesFlag flag = (flagInfo != null && flagInfo.seriesFlags != null)
                            ? flagInfo.seriesFlags.get(seriesIndex)
                            : null;
                    ParseAction pa = new ParseAction(ParseAction.FLAG_TYPE, flag);
                    callback.invoke(new ParseResult(0, result, pa));
                } catch (Exception e) {
                }
            }
        }
    }
}
