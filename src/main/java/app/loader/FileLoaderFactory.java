/*
 * Accepts every File model and wraps it in a new FileDataFetcher; width, height and options play
 * no part in the result.
 */
package app.loader;

import androidx.annotation.NonNull;

import load.ModelLoaderFactory;
import load.Options;

import resource.DataFetcher;

import java.io.File;

public class FileLoaderFactory implements ModelLoaderFactory<File, File> {
  @Override
  public DataFetcher<File> buildLoadData(@NonNull File model, @NonNull int width, int height, Options options) {
    return new FileDataFetcher(model);
  }

  @Override
  public boolean handles(@NonNull File model, @NonNull Options options) {
    return true;
  }
}
