package com.zaltenex.edu;

/**
 * The live class started in landscape: the same screen as EduActivity, declared in the manifest
 * with a landscape orientation so that it opens without a rotation.
 */
public class EduLandscapeActivity extends EduActivity {
}
