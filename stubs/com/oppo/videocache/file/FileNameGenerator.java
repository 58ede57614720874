// Stand-in for the video cache library that comes with the OPPO ad SDK: names cache files.
package com.oppo.videocache.file;

public interface FileNameGenerator {
    /** The cache file name for a url. */
    String generate(String url);
}
