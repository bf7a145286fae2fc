package com.base.common;

/** The share screen of the art-camera variant; it works as ShareActivity. */
public class ArtCamShareActivity extends ShareActivity {
}
