/*
 * Holds divider drawing parameters in public fields. The nested builder fills a single instance in
 * place and sets only color and size, so margins stay 0 and isNeedLast stays false.
 */
package com.chinamobile.mcloud.sdk.common.itemdecoration;

/**
 * 列表分割线的参数（颜色、高度、左右边距、最后一项是否画线）
 */
public class Divider {
    public int color;
    public int size;
    public int marginStart;
    public int marginEnd;
    public boolean isNeedLast;

    public static class Builder {
        private final Divider divider = new Divider();

        public Builder color(int color) {
            divider.color = color;
            return this;
        }

        public Builder sizeInPx(int size) {
            divider.size = size;
            return this;
        }

        /**
         * Returns the same instance on every call, so builder calls made after build still change
         * a divider already handed out.
         */
        public Divider build() {
            return divider;
        }
    }
}
