package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Stand-in for MagicIndicator's indicator (see MagicIndicator): a view drawn under the titles. */
public interface IPagerIndicator {
}
