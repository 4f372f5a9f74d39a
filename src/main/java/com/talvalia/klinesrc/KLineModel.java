/*
 * Holds one candle's open, high, low, close and volume, plus its derived indicator values (MACD,
 * KDJ, Bollinger, RSI, WR, moving averages) and drawing state. It is a mutable record with public
 * fields and no behaviour of its own.
 */
package com.talvalia.klinesrc;

public class KLineModel {
    public double open;
    public double high;
    public double low;
    public double close;
    public double vol;
    public double macd;
    public double dif;
    public double dea;
    public double ema1;
    public double ema2;
    public double val;
    public double K;
    public double D;
    public double J;
    public long times;
    public double[] maValues;
    public double[] volMaValues;
    public double boll_ma;
    public double boll_up;
    public double boll_dn;
    public double[] wr;
    public double[] rsi;
    public double[] rsi_sma_max;
    public double[] rsi_sma_abs;
    public double ma60;

    public boolean hide;//是否跳过渲染
    public int lineX;//画线时需要的X起始坐标，一般等同于x
    public int x;//柱形左边框横坐标
    public int color;//柱形颜色
}
