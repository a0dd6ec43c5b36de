package com.zenvetix.en.gm.sanguo.defenderscreed.model;

import android.graphics.Point;

/**
 * Grid math utilities - pixel-to-cell and cell-to-pixel conversions.
 * 10-column × 5-row grid with 75px cells, starting at (143, 107).
 */
public final class GridMath {

    /**
     * Check if pixel coordinates are within the grid area.
     * Grid area: x in [143, 893], y in [107, 482]
     */
    public static boolean isInsideGrid(float pixelX, float pixelY) {
        // Math.round rounds halves up, so 142.5 becomes 143 and counts as inside.
        int x = Math.round(pixelX);
        int y = Math.round(pixelY);
        return x >= 143 && y >= 107 && y <= 482 && x <= 893;
    }

    /**
     * Convert pixel position to grid cell.
     * Returns Point(row, column) or null if outside grid.
     */
    public static Point pixelToCell(float pixelX, float pixelY) {
        int x = Math.round(pixelX);
        int y = Math.round(pixelY);
        if (x < 143 || y < 107 || y > 482 || x > 893) {
            return null;
        }
        // This is ceiling division minus one, so cell borders belong to the cell on their left or
        // top. x=218 maps to column 0 and x=219 to column 1. x=143 gives 0 and returns null, and
        // x=893 gives column 9. The result holds the row in Point.x and the column in Point.y.
        int lx = x - 143;
        int ly = y - 107;
        int cellX = lx / 75;
        if (lx % 75 > 0) cellX++;
        int cellY = ly / 75;
        if (ly % 75 > 0) cellY++;
        if (cellY == 0 || cellX == 0) {
            return null;
        }
        cellY--;
        cellX--;
        return new Point(cellY, cellX);
    }

    /**
     * Convert pixel position to grid cell.
     * Same as pixelToCell but without the upper bound on the X axis.
     * Returns Point(row, column) or null if outside grid.
     */
    public static Point pixelToCellUnbounded(float pixelX, float pixelY) {
        // Columns past 9 are returned. For example, x=1000 gives lx=857, which rounds up to 12 and
        // becomes column 11.
        int x = Math.round(pixelX);
        int y = Math.round(pixelY);
        if (x < 143 || y < 107 || y > 482) {
            return null;
        }
        int lx = x - 143;
        int ly = y - 107;
        int cellX = lx / 75;
        if (lx % 75 > 0) cellX++;
        int cellY = ly / 75;
        if (ly % 75 > 0) cellY++;
        if (cellY == 0 || cellX == 0) {
            return null;
        }
        cellY--;
        cellX--;
        return new Point(cellY, cellX);
    }

    /**
     * Convert pixel position to grid cell (strict - only in-cell positions).
     * Returns null if not strictly within a cell.
     */
    public static Point pixelToCellStrict(float pixelX, float pixelY) {
        int x = Math.round(pixelX);
        int y = Math.round(pixelY);
        if (x < 143 || y < 107 || y > 482 || x > 893) {
            return null;
        }
        int lx = x - 143;
        int ly = y - 107;
        int cellX = lx / 75;
        if (lx % 75 > 0) cellX++;
        int cellY = ly / 75;
        if (ly % 75 > 0) cellY++;
        if (cellY == 0 || cellX == 0) {
            return null;
        }
        cellY--;
        cellX--;
        Point cell = new Point(cellY, cellX);
        Point rect = new Point();
        // rect.x comes from the column in cell.y and rect.y from the row in cell.x.
        rect.x = cell.y * 75 + 143;
        rect.y = cell.x * 75 + 107;
        // This compares the unrounded pixel. x=218.4 rounds into column 0, but 218.4 > 218 fails
        // here, so positions moved across a border by rounding return null.
        if (pixelX <= rect.x + 0 || pixelX > rect.x + 75 ||
                pixelY <= rect.y + 0 || pixelY > rect.y + 75) {
            return null;
        }
        return cell;
    }

    /**
     * Convert pixel X to column index.
     * Returns 0 for left edge, counts right.
     */
    public static int xToColumn(float pixelX) {
        // This uses floor division, unlike pixelToCell. x=218 is column 1 here but column 0 there.
        // There is no upper clamp.
        int x = Math.round(pixelX);
        if (x < 143) return 0;
        x -= 143;
        return x / 75;
    }

    /**
     * Convert pixel position to grid cell (ceiling-based).
     * Uses ceiling division for border-inclusive cell detection.
     * Returns Point(row, column) or null if outside grid.
     */
    public static Point pixelToCellCeil(float pixelX, float pixelY) {
        // This has no minus one and no zero check, so indices are 1-based with 0 on the top or
        // left edge. For example, (219,108) gives Point(1,2).
        int x = Math.round(pixelX);
        int y = Math.round(pixelY);
        if (x < 143 || y < 107 || y > 482 || x > 893) {
            return null;
        }
        int lx = x - 143;
        int ly = y - 107;
        int cellX = lx / 75;
        if (lx % 75 > 0) cellX++;
        int cellY = ly / 75;
        if (ly % 75 > 0) cellY++;
        return new Point(cellY, cellX);
    }

    /**
     * Convert grid column to pixel X coordinate.
     */
    public static int columnToX(int col) {
        // Gives the left edge, so column 0 is at x=143.
        return col * 75 + 143;
    }

    /**
     * Get pixel X end of a column (start of next column).
     */
    public static int columnEndX(int col) {
        return (col + 1) * 75 + 143;
    }

    /**
     * Convert cell (row, col) to pixel position.
     * Returns Point(pixelX, pixelY).
     */
    public static Point cellToPoint(int row, int col) {
        // Returns the cell's top-left pixel, with x from the column and y from the row.
        Point p = new Point();
        p.x = col * 75 + 143;
        p.y = row * 75 + 107;
        return p;
    }

    /**
     * Shifts a pixel position inwards when the given cell lies at a
     * grid border.
     *
     * @param pos      the pixel position to adjust
     * @param rowIdx   grid row (edge adjustments at 0 and 4)
     * @param colIdx   grid column (edge adjustments at 0, 8 and 9)
     * @return adjusted pixel position Point(x, y)
     */
    public static Point adjustForDirection(Point pos, int rowIdx, int colIdx) {
        // Changes the given Point in place and also returns it.
        if (rowIdx == 0) {
            pos.y += 30;
        } else if (rowIdx == 4) {
            pos.y -= 80;
        }
        if (colIdx == 0) {
            pos.x += 35;
        } else if (colIdx == 9) {
            pos.x -= 130;
        } else if (colIdx == 8) {
            pos.x -= 60;
        }
        return pos;
    }
}
