package com.talvalia.klinesrc;

/**
 * Chart settings with defaults. Fields without an initializer stay null or 0 until a caller sets
 * them.
 */
public class KLineOption {
    public String[] bgColors;// 图表的背景颜色，如果只传一个则为纯色背景，传入两个则渐变色背景
    public String currentPrice;// 当前价位
    public String leftPrice;
    public String stopProfit;// 止盈价位
    public String stopLoss;// 止损价位
    public int dynamicValueWidth;//动态值最大宽度实际长度为 2的此值 次方
    public String textFont = "Source Han Sans";// 文本的字体
    public int textAreaSize = 16;// 指标区域文本的尺寸
    public float textFontSizePercent = 1.0f;// 所有文本尺寸放大倍数
    public int pillarWidth = 16;// 蜡烛柱默认宽度
    public int minPillarWidth = 6;// 蜡烛柱最小宽度
    public float marginTopBottom = 0.3f;// 最高价位/最低价位 上下空出的区域大小。这部分用作显示最高/最低价位文字
    public boolean showLastPriceLine = false;// 显示最后的实时价位线
    public float lastPriceBgHeight = 2f;// 最后的实时价位文本的背景高度，为textAreaSize的多少倍
    public String lastPriceLineColor = "#7DACB1";// 最后实时价位线的颜色
    public String lastPriceLineColorLight = "#BDA766";// 最后实时价位线的颜色
    /**
     * Eight-digit colors put alpha first (#AARRGGBB, as Android parses them), so #11000000 is
     * black at 17/255 opacity.
     */
    public String lastPriceBgColor = "#11000000";// 最后实时价位文本背景颜色
    public String rangePosition = "left";// position:left值为 "left" 按左对其，值为 "right" 则按右对齐
    public String currentPriceDescText;// 此参数为资金数额虚拟币时的显示文本
    public String leftPriceDescText;// 此参数为资金数额虚拟币时的显示文本
    public String stopProfitDescText;// 此参数为资金数额虚拟币时的显示文本
    public String stopLossDescText;// 此参数为资金数额虚拟币时的显示文本
    public int decimalplace = 2;//默认保留小数位数
    public String borderColor = "#c0c0c0";// 边框及水平刻度虚线颜色
    public String bgColor = "#ffffff";// 图表背景颜色 bg color
    public String rangeColor = "#e0e0e0";// 指标层文本的颜色 rang:指标层的 “指标层”
    public String timeRangeColor = "#010101";// 时间和指标的文本的颜色
    public String highColor = "";// 最高价文本颜色
    public String lowColor = "";// 最低价文本颜色
    public int mainLineMode = 0;// 主图Y轴方向坐标比例类型，0：等比例坐标 1：自然对数坐标
    public float volAreaWeight = 0.15f;// 成交量区域面积权重
    public float macdAreaWeight = 0f;// macd区域面积权重
    public float kdjAreaWeight = 0f;// kdj区域面积权重
    public float rsiAreaWeight = 0f;// rsi区域面积权重
    public float wrAreaWeight = 0f;// wr区域面积权重
    public String colorForKlineUp = "#ee524e";// 颜色 color for up 上涨的颜色
    public String colorForKlineDown = "#49bd7d";// 颜色 color for down 跌的颜色
    /**
     * Alpha 0x1a is 26/255, a faint tint.
     */
    public String selectedItemBgColor = "#1a000000";// 选中项弹出窗口的背景色
    public boolean isMinute = false;
    public String minuteLineColor = "#35c8b1";// 分时图--价位线的颜色
    public int minuteLineWidth = 2;// 分时图--价位线的宽度
    public String minuteFillColor = "#dfefed";// 分时图--填充颜色
    public String[] minuteFillColors;// 分时图渐变色实现 填充渐变色的颜色
    public String[] selectedItemBgColors;// 弹出窗口的渐变色背景颜色
    public String[] tipText;// 弹出窗口的文本
    /**
     * Alpha 0xcb is 203/255, mostly opaque.
     */
    public String tipBgColor = "#cb000000";// 弹出窗口背景色
    public String tipBorderColor = "#bcdef1";// 弹出窗口的边框颜色
    public String tipTextColor = "#bcdef1";// 弹出窗口文本颜色
    public String tipTextColorForUp = "#fd8366";// 弹出窗口文本颜色(上涨)
    public String tipTextColorForDown = "#47f03f";// 弹出窗口文本颜色(下跌)
    public String macdValueColor = "#0f8988";// macd当前数值的字体颜色
    public String difColor = "#49bd7d";// dif线颜色
    public String deaColor = "#cf16d2";// dea线的颜色
    public String macdUpColor = "#ee524e";// macd>0 柱形颜色
    public String macdDownColor = "#49bd7d";// macd<0 柱形颜色
    public boolean drawDynamicValue = false;//是否绘制动态值
    public boolean stopProfitLossOnTopDown = false;//止盈止损是否绘制在上下线
    public int timeDifference = 0;//时区时间差

    /**
     * Pattern letters are case-sensitive: MM is month, mm is minute, and HH is the 24-hour clock.
     */
    public String timeFormat = "MM-dd HH:mm";//时间格式
    public String currentPriceBgColor = "#4186c9";
    public String currentPriceTextColor = "#ffffff";
    public String leftPriceBgColor = "#4186c9";
    public String leftPriceTextColor = "#ffffff";
    public String stopProfitTextColor = "#ffffff";
    public String stopLossTextColor = "#ffffff";


    // ma设置项
    public int[] maItems = {5, 10, 30};// ma的计算周期(大于等于2个周期)
    /**
     * One color per period in maItems, in the same order.
     */
    public String[] maColors = {"#35c8b1", "#e7b574", "#cf16d2"};// ma的线条颜色(大于等于2个颜色)
    // vol的ma指标设置项
    public int[] volMaItems = {5, 10};// vol的ma的计算周期(大于等于2个周期)
    /**
     * One color per period in volMaItems, in the same order.
     */
    public String[] volMaColors = {"#35c8b1", "#e7b574"};// vol的ma指标的线条颜色(大于等于2个颜色)
    public String ma60Color = "#cf16d2";// 分时图上用的ma60颜色
    public String volTextColor = "#3283c5";// 分时图上vol的文本背景色
    // macd设置
    public int[] macdConfig = {
            12, // 计算ema1平滑周期
            26, // 计算ema2平滑周期
            9 // 计算dea平滑周期
    };
    // kdj设置
    public int kdj_cycle = 9;// kdj的周期
    public int kdj_smoothMoveCycle = 3;// kdj的k、d 的平滑周期
    /**
     * The f makes these float divisions. Written as 1 / 3 in int arithmetic, the factor would be
     * 0.
     */
    public float[] kdj_smoothFactors = {
            1f / 3,// 平滑系数(1/3是国内平滑标准,8/13是Wilder平滑标准)-->K=1/3xRSV+2/3K'
            2f / 3 // 平滑系数(1/3是国内平滑标准,5/13是Wilder平滑标准)-->D=1/3xK+2/3D'
    };
    public String kColor = "#e7b574";
    public String dColor = "#35c8b1";
    public String jColor = "#cf24f4";
    // boll设置
    public int boll_n = 20;// boll主轨线平滑周期
    public int boll_k = 2;// boll上下轨线平滑周期
    public String boll_maColor = "#e7b574";
    public String boll_upColor = "#35c8b1";
    public String boll_dnColor = "#cf24f4";
    //rsi设置
    public int[] rsi_N = {6, 12, 24};// RSI的计算周期(大于等于3个周期)
    /**
     * RSI ranges from 0 to 100, so reference levels belong in that range.
     */
    public int[] rsi_REFLINE = {20, 50, 80};// 参考线
    /**
     * One color per period in rsi_N, in the same order.
     */
    public String[] rsiColors = {"#35c8b1", "#e7b574", "#cf16d2"};// RSI的线条颜色(大于等于3个颜色)
    //wr设置
    public int[] wr_N = {10, 6};// WR的计算周期(大于等于2个周期)
    /**
     * One color per period in wr_N, in the same order.
     */
    public String[] wrColors = {"#35c8b1", "#e7b574"};// WR的线条颜色(大于等于2个颜色)
}
