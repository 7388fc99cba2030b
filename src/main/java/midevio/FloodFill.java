/*
 * Walks the offset-row ball grid depth-first from one cell through its occupied neighbours and
 * marks each one in the caller's visited array. It returns 1 if the connected group reaches a row
 * above minFillRow or an empty cell. The marks are never cleared here, so later calls skip cells
 * that earlier calls reached until the caller resets the array.
 */
package midevio;

/**
 * 泛洪填充 - 从指定格子遍历相连的球
 */
public class FloodFill {
    private BallGrid board;
    private boolean[][] visited = null;

    /**
     * 构造函数
     * @param board 游戏板引用
     * @param visited 访问标记数组
     */
    public FloodFill(BallGrid board, boolean[][] visited) {
        this.board = board;
        this.visited = visited;
    }

    /**
     * 从指定位置开始填充
     * @param col 起始列
     * @param row 起始行
     * @return 到达顶部区域或空格时为1，否则为0
     */
    public int fillFrom(int col, int row) {
        return floodFill(col, row);
    }

    /**
     * 递归泛洪填充实现
     * @param col 当前列
     * @param row 当前行
     * @return 到达顶部区域或空格时为1，否则为0
     */
    public int floodFill(int col, int row) {
        int touchesTop = 0;
        if(col < 0) {
            return 0;
        }
        // Odd rows hold one fewer cell, so their last valid column is activeColumns - 2.
        if(row % 2 == 0) {
            if(col > this.board.activeColumns - 1) {
                return 0;
            }
        }else {
            if(col > this.board.activeColumns - 2) {
                return 0;
            }
        }
        if(row < this.board.minFillRow) {
            return 1;
        }
        if(row > this.board.rows - 1) {
            return 0;
        }
        if(this.board.grid[col][row] == 0) {
            return 1;
        }
        if(this.visited[col][row]) {
            return 0;
        }
        this.visited[col][row] = true;
        touchesTop = touchesTop | this.floodFill(col, row - 1);
        touchesTop = touchesTop | this.floodFill(col, row + 1);
        // Diagonal neighbours depend on row parity: row 3, column 2 checks columns 2 and 3 in rows
        // 2 and 4, while row 4, column 2 checks columns 1 and 2.
        if(row % 2 != 0) {
            touchesTop = touchesTop | this.floodFill(col + 1, row - 1);
            touchesTop = touchesTop | this.floodFill(col + 1, row + 1);
        }else {
            touchesTop = touchesTop | this.floodFill(col - 1, row - 1);
            touchesTop = touchesTop | this.floodFill(col - 1, row + 1);
        }
        touchesTop = touchesTop | this.floodFill(col - 1, row);
        return touchesTop | this.floodFill(col + 1, row);
    }
}
