// Stand-in for Minecraft's Blocks (host not served here): the blocks of the plain world.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

/**
 * Creates the blocks, and their states, at class load.
 */
public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block("air", Block.Properties.of().air());
    public static final Block STONE = new Block("stone", Block.Properties.of());
    public static final Block DIRT = new Block("dirt", Block.Properties.of());
    public static final Block GRASS_BLOCK = new Block("grass_block", Block.Properties.of());
    public static final Block MOSS_BLOCK = new Block("moss_block", Block.Properties.of());
    public static final Block OAK_LOG = new Block("oak_log", Block.Properties.of());
    public static final Block AZALEA_LEAVES = new Block("azalea_leaves", Block.Properties.of());
    public static final Block FLOWERING_AZALEA_LEAVES = new Block("flowering_azalea_leaves", Block.Properties.of());
    public static final Block CAVE_VINES = new Block("cave_vines", Block.Properties.of().noCollision().climbable(), CaveVines.BERRIES);
    /**
     * Scaffolding never collides here; in the game its top holds up a player who isn't sneaking.
     */
    public static final Block SCAFFOLDING = new Block("scaffolding", Block.Properties.of().noCollision().climbable());
    public static final Block LADDER = new LadderBlock("ladder");
    public static final Block STONE_SLAB = new SlabBlock("stone_slab");
    public static final Block FARMLAND = new FarmlandBlock("farmland");
    public static final Block SOUL_SAND = new SoulSandBlock("soul_sand");
    public static final Block BUBBLE_COLUMN = new BubbleColumnBlock("bubble_column");
    public static final Block WATER = new LiquidBlock("water", Fluids.WATER);
    public static final Block LAVA = new LiquidBlock("lava", Fluids.LAVA);
}
