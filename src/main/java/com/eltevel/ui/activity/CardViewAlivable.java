package com.eltevel.ui.activity;

/**
 * The VIP card entry of the VIP purchase page: the VIP card screen.
 */
public class CardViewAlivable extends VIPCardActivity {
}
