// Stand-in for Create's DisplayTargetStats: the size of the display a source writes to. (File kept out of a "target" folder, which .gitignore and the build's rsync skip.)
package com.simibubi.create.content.redstone.displayLink.target;

public record DisplayTargetStats(int maxRows, int maxColumns) {
}
