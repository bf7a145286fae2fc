package com.brinelin.imageeditlibrary.editimage.fragment;

/** The sticker tool of the variant that pages this fragment in (see EditPagerAdapter). */
public class CoolS20StickerFragment extends StirckerFragment {
}
