/*
 * Carries one courseware page's state, and cw_cmd_type tells which detail block is meant. The
 * detail types are plain field holders. DetailBoard objects can be recycled through a shared,
 * thread-safe pool.
 */
package com.common.entity.protomsg;

import androidx.core.util.Pools;

/**
 * A courseware page's state, kept in the room's key-value store. cw_cmd_type: 1 board object,
 * 2 main-board position, 4 PDF/Word page; cw_sync_type 0 synced, 1 not. An H5 page's interactive
 * courseware data rides in detailResourceCourseware.
 */
public class CwPageStateMsg {
    public int cw_cmd_type;
    public int cw_id;
    public int cw_zorder;
    public int cw_sync_type;
    public DetailBoard detailBoard;
    public DetailPdfWord detailPdfWord;
    public DetailMainBoard detailMainBoard;
    public DetailPPT detailPPT;
    public DetailH5 detailH5;
    public DetailResourceCourseware detailResourceCourseware;

    /** One object on a board (0 id-range announcement, 1 text, 3 image...). */
    public static class DetailBoard {
        /**
         * acquire never returns null, because an empty pool falls back to a new DetailBoard. The
         * pool keeps at most 16 released boards. A reused board still holds its old field values,
         * so a caller must overwrite every field it relies on.
         */
        public static final Pools.SynchronizedPool<DetailBoard> POOLS = new Pools.SynchronizedPool<DetailBoard>(16) {
            @Override
            public DetailBoard acquire() {
                DetailBoard board = super.acquire();
                return board != null ? board : new DetailBoard();
            }
        };
        public int object_type;
        public int creator_id;
        public int page;
        public int color;
        public int font_size;
        public String value;
        public int pos_x;
        public int pos_y;
        public int object_id;
        public int z;
        public int base;
        public int limit;

        /** The key-value store key of this object: type 0x01 in the high byte, the object id below. */
        public int getKey() {
            // The mask keeps the id to 24 bits so it cannot reach the type byte. Example: id 7
            // gives 0x01000007, and id 0x01000007 is first masked to 7, so it gives the same key.
            return 0x01000000 | (object_id & 0xFFFFFF);
        }

        @Override
        public String toString() {
            return "DetailBoard{type=" + object_type + ", id=" + object_id + ", creator=" + creator_id + ", page=" + page + ", z=" + z + "}";
        }
    }

    public static class DetailPdfWord {
        public int page;
        public Integer offset;
    }

    public static class DetailMainBoard {
        public Integer pos;
    }

    public static class DetailPPT {
        public int slide;
        public int step;
        public int flag;
    }

    public static class DetailH5 {
        public int curr_page;
        public int flag;
    }

    public static class DetailResourceCourseware {
        public int cw_id;
        public String data;
    }
}
