/*
 * Packs every region marked for auto-loading into atlases by first fit. Regions are sorted widest
 * first. Each goes into the first existing atlas with room, and a new atlas is created from the
 * config when none has room. Once placement ends, each atlas draws its regions, reports them to
 * the listener and is torn down, and then onPackFinished is called.
 */
package com.zenvetix.andengine.texture.packer;

import com.zenvetix.andengine.config.resource.BuildableBitmapTextureConfig;
import com.zenvetix.andengine.config.resource.TextureRegionConfig;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;

import java.util.ArrayList;
import java.util.Collections;

public class TexturePacker {

    public static void pack(BuildableBitmapTextureConfig config, TexturePackerListener listener) {
        // 筛选出需要自动合并的TextureRegion
        ArrayList<TextureRegionConfig> allTextureRegionConfig = config.getAllTextureRegionConfigs();
        ArrayList<TextureRegionNode> textureRegionList = new ArrayList<TextureRegionNode>();
        for (TextureRegionConfig textureRegionConfig : allTextureRegionConfig) {
            // Exact, case-sensitive match; a null setting is just skipped. A source is created for
            // each region here, before sorting.
            if ("yes".equals(textureRegionConfig.getAutoLoad())) { // 可以自动加载
                TextureRegionNode node = new TextureRegionNode(textureRegionConfig, listener
                        .createTextureSource(textureRegionConfig));
                textureRegionList.add(node);
            }
        }
        // 从大到小排序
        Collections.sort(textureRegionList, TextureRegionNode.COMPARATOR);

        // 合并成大图, 并绘制
        ArrayList<TextureNode> textureNodeList = new ArrayList<TextureNode>();
        for (TextureRegionNode textureRegionNode : textureRegionList) {
            boolean isInsertOk = false; // 是否插入成功
            // Atlases are tried in creation order, so earlier ones fill up first.
            for (TextureNode textureNode : textureNodeList) {
                if (textureNode.insert(textureRegionNode)) {
                    isInsertOk = true;
                    DebugUtil.i(Module.PACK, "insert the texture region [" + textureRegionNode.getConfig().getId() + "] to texture (" + textureNode.getTexture().getWidth() + ","
                            + textureNode.getTexture().getHeight() + ")");
                    break;
                }
            }
            // The fresh atlas is kept only if the region fits into it. Every new atlas comes from
            // the same config.
            if (isInsertOk == false) { // 没插到适合的大图
                // 再插入新的大图中
                TextureNode newTextureNode = new TextureNode(config, listener.createTexture(config));
                // 插入新的大图中
                if (newTextureNode.insert(textureRegionNode)) { // 插入成功
                    DebugUtil.i(Module.PACK, "added a new texture atlas (" + newTextureNode.getTexture().getWidth() + "," + newTextureNode.getTexture().getHeight() + ")");
                    DebugUtil.i(Module.PACK, "insert the texture region [" + textureRegionNode.getConfig().getId() + "] to texture (" + newTextureNode.getTexture().getWidth() + ","
                            + newTextureNode.getTexture().getHeight() + ")");
                    textureNodeList.add(newTextureNode);
                } else { // 插入失败
                    // A region too big even for an empty atlas stops packing, so the remaining
                    // regions are skipped. Atlases filled so far are still drawn, and
                    // onPackFinished still runs.
                    DebugUtil.e(Module.PACK, "insert texture region failed! file : " + textureRegionNode.getConfig().getFile() + ", size : " + textureRegionNode.getSource().getTextureWidth() + "/" + textureRegionNode.getSource().getTextureHeight());
                    break; // 退出
                }
            }
        }
        // 将合并好的图片绘制到大图中
        for (TextureNode textureNode : textureNodeList) {
            // apply must run before release, because release clears the rectangles and sources
            // that apply reads.
            textureNode.apply(listener);
            // 清除合并的图片内容
            textureNode.release();
        }

        listener.onPackFinished();
    }
}
