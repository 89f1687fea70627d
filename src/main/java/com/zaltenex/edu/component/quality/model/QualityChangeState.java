/*
 * Two stages of a quality change, changing and changed.
 */
package com.zaltenex.edu.component.quality.model;

public enum QualityChangeState {
	changing,
	changed,
}
