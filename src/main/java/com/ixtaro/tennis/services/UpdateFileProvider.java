/*
 * Empty FileProvider subclass that gives the app its own provider class name.
 */
package com.ixtaro.tennis.services;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
