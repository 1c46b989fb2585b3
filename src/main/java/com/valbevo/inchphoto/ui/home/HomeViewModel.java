/*
 * Empty ViewModel for the home screen, holding no state.
 */
package com.valbevo.inchphoto.ui.home;

import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {
}
