/*
 * Builds the lists behind the whiteboard toolbar and its pickers: tool buttons filtered by a
 * ToolVisibilityConfig, a fixed palette of eight colors, and four shape variants. Each call
 * creates new lists and new items, so no state is shared between callers. Every tool and shape
 * entry is tied to a WhiteboardApplianceType. Image slots that have no icon get
 * DefaultIndex.getInvalidValue() instead of a resource.
 */
package com.velnovio.eduui.whiteboard.data

import com.base.whiteboard.WhiteboardApplianceType
import com.velnovio.data_module.config.component.ToolVisibilityConfig
import com.velnovio.eduui.EduUiResources
import com.velnovio.eduui.whiteboard.adpater.ColorItem
import com.velnovio.eduui.whiteboard.adpater.DefaultIndex
import com.velnovio.eduui.whiteboard.adpater.ShapeItem
import com.velnovio.eduui.whiteboard.adpater.ToolItem

class ToolItemProvider {
    companion object {
        /**
         * Checks the seven tool flags in a fixed order (clicker, select, pen, shape, text, eraser,
         * camera) and appends an item for each visible one. The result keeps that order and simply
         * drops hidden tools. For example, if only pen and eraser are visible, the list is [Pen,
         * Eraser]. If no flag is visible, the list is empty. Each ToolItem takes four icon
         * arguments, a fifth image argument and the appliance type.
         */
        fun buildToolItems(uiConfig: ToolVisibilityConfig): List<ToolItem> {
            return buildList {
                // Clicker has no fifth image, so that slot gets the invalid value, as it does for
                // eraser.
                if (uiConfig.clicker.visible) add(
                    ToolItem(
                        EduUiResources.clickerIcon,
                        EduUiResources.clickerIconSelected,
                        EduUiResources.clickerIconAlt,
                        EduUiResources.clickerIconAltSelected,
                        DefaultIndex.getInvalidValue(),
                        WhiteboardApplianceType.Clicker
                    )
                )
                if (uiConfig.select.visible) add(
                    ToolItem(
                        EduUiResources.selectIcon,
                        EduUiResources.selectIconSelected,
                        EduUiResources.selectIconAlt,
                        EduUiResources.selectIconAltSelected,
                        EduUiResources.selectExtraIcon,
                        WhiteboardApplianceType.Select
                    )
                )
                if (uiConfig.pen.visible) add(
                    ToolItem(
                        EduUiResources.penIcon,
                        EduUiResources.penIconSelected,
                        EduUiResources.penIconAlt,
                        EduUiResources.penIconAltSelected,
                        EduUiResources.penExtraIcon,
                        WhiteboardApplianceType.Pen
                    )
                )
                // Shape passes lineIconAlt as its fifth image, where select, pen and text pass
                // their own extra icons.
                if (uiConfig.shape.visible) add(
                    ToolItem(
                        EduUiResources.shapeIcon,
                        EduUiResources.shapeIconSelected,
                        EduUiResources.shapeIconAlt,
                        EduUiResources.shapeIconAltSelected,
                        EduUiResources.lineIconAlt,
                        WhiteboardApplianceType.Shape
                    )
                )
                if (uiConfig.text.visible) add(
                    ToolItem(
                        EduUiResources.textIcon,
                        EduUiResources.textIconSelected,
                        EduUiResources.textIconAlt,
                        EduUiResources.textIconAltSelected,
                        EduUiResources.textExtraIcon,
                        WhiteboardApplianceType.Text
                    )
                )
                if (uiConfig.eraser.visible) add(
                    ToolItem(
                        EduUiResources.eraserIcon,
                        EduUiResources.eraserIconSelected,
                        EduUiResources.eraserIconAlt,
                        EduUiResources.eraserIconAltSelected,
                        DefaultIndex.getInvalidValue(),
                        WhiteboardApplianceType.Eraser
                    )
                )

                // Camera supplies only its first icon; the other four image slots all get the
                // invalid value.
                if (uiConfig.camera.visible) add(
                    ToolItem(
                        EduUiResources.cameraIcon,
                        DefaultIndex.getInvalidValue(),
                        DefaultIndex.getInvalidValue(),
                        DefaultIndex.getInvalidValue(),
                        DefaultIndex.getInvalidValue(),
                        WhiteboardApplianceType.Camera
                    )
                )
            }
        }

        /**
         * Returns eight ColorItems in a fixed order that no config changes. Each item pairs a
         * normal icon and a selected icon with a color int.
         */
        fun buildColorItems(): List<ColorItem> {
            return buildList {
                // These hex literals exceed Int.MAX_VALUE, so Kotlin types them as Long. toInt()
                // keeps the low 32 bits, which gives a negative Int with the same bit pattern.
                add(ColorItem(EduUiResources.redIcon, EduUiResources.redIconSelected, 0xFFEC3450.toInt()))
                add(ColorItem(EduUiResources.blackIcon, EduUiResources.blackIconSelected, 0xFF1D1E20.toInt()))
                add(ColorItem(EduUiResources.greenIcon, EduUiResources.greenIconSelected, 0XFF48BD32.toInt()))
                add(ColorItem(EduUiResources.purpleIcon, EduUiResources.purpleIconSelected, 0XFFA429CA.toInt()))
                add(ColorItem(EduUiResources.blueIcon, EduUiResources.blueIconSelected, 0XFF3381FF.toInt()))
                add(ColorItem(EduUiResources.grayIcon, EduUiResources.grayIconSelected, 0XFFD8D8D8.toInt()))
                add(ColorItem(EduUiResources.yellowIcon, EduUiResources.yellowIconSelected, 0XFFFFCC01.toInt()))
                add(ColorItem(EduUiResources.pinkIcon, EduUiResources.pinkIconSelected, 0XFFFF8787.toInt()))
            }
        }

        /**
         * Returns the shape variants Line, Arrow, Circle and Rect in that order as a read-only
         * list. Each has four icons and, unlike ToolItem, no fifth image slot.
         */
        fun buildShapeItems(): List<ShapeItem> {
            return listOf(
                ShapeItem(
                    EduUiResources.lineIcon, EduUiResources.lineIconSelected, EduUiResources.lineIconAlt, EduUiResources.lineIconAltSelected,
                    WhiteboardApplianceType.Line
                ),

                ShapeItem(
                    EduUiResources.arrowIcon, EduUiResources.arrowIconSelected, EduUiResources.arrowIconAlt, EduUiResources.arrowIconAltSelected,
                    WhiteboardApplianceType.Arrow
                ),

                ShapeItem(
                    EduUiResources.circleIcon, EduUiResources.circleIconSelected, EduUiResources.circleIconAlt, EduUiResources.circleIconAltSelected,
                    WhiteboardApplianceType.Circle
                ),

                ShapeItem(
                    EduUiResources.rectIcon, EduUiResources.rectIconSelected, EduUiResources.rectIconAlt, EduUiResources.rectIconAltSelected,
                    WhiteboardApplianceType.Rect
                )
            )
        }
    }
}
