// Stand-in for the Matisse image picker's image engine (com.zhihu.matisse), which no registry serves.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
