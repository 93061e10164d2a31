package net.lucode.hackware.magicindicator.abs;

/** Stand-in for MagicIndicator's navigator (see MagicIndicator). */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}
