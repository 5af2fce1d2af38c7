// Stand-in for Minecraft's GameTestHelper (host not served here): a test's view of its own area of the level,
// in coordinates relative to the area's origin, and the ways the test succeeds or fails.
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<GameTestSequence> sequences = new ArrayList<>();
    private Runnable successCondition;
    private boolean succeeded;
    /** The last failed check of succeedWhen, reported if the test runs out of ticks. */
    public String lastFailure;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() { return level; }
    public boolean hasSucceeded() { return succeeded; }
    public void succeed() { succeeded = true; }

    public void succeedWhen(Runnable condition) {
        successCondition = condition;
    }

    public GameTestSequence startSequence() {
        GameTestSequence sequence = new GameTestSequence(this);
        sequences.add(sequence);
        return sequence;
    }

    /** Called once per game tick; a failing sequence step throws. */
    public void tick() {
        for (GameTestSequence sequence : new ArrayList<>(sequences)) sequence.tick();
        if (successCondition != null && !succeeded) {
            try {
                successCondition.run();
                succeed();
            } catch (GameTestAssertException e) {
                lastFailure = e.getMessage();
            }
        }
    }

    public BlockPos absolutePos(BlockPos relative) {
        // Adds the origin only, unlike Minecraft, which also turns the relative position by the
        // rotation of the test's structure.
        return origin.offset(relative);
    }

    public void setBlock(int x, int y, int z, Block block) {
        setBlock(x, y, z, block.defaultBlockState());
    }

    public void setBlock(int x, int y, int z, BlockState state) {
        level.setBlock(absolutePos(new BlockPos(x, y, z)), state, 3);
    }

    public BlockState getBlockState(BlockPos relative) {
        return level.getBlockState(absolutePos(relative));
    }

    public void assertBlockPresent(Block block, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        if (!getBlockState(pos).is(block)) throw assertionException(pos, Component.literal("Expected " + block + ", got " + getBlockState(pos).getBlock()));
    }

    public void assertBlockNotPresent(Block block, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        if (getBlockState(pos).is(block)) throw assertionException(pos, Component.literal("Did not expect " + block));
    }

    public <T extends Comparable<T>> void assertBlockProperty(BlockPos pos, Property<T> property, T value) {
        T actual = getBlockState(pos).getValue(property);
        if (!actual.equals(value)) throw assertionException(pos, Component.literal("Expected property " + property.getName() + " to be " + value + ", is " + actual));
    }

    public GameTestAssertException assertionException(Component message) {
        return new GameTestAssertException(message.getString());
    }

    public GameTestAssertException assertionException(BlockPos relative, Component message) {
        return new GameTestAssertException(message.getString() + " at " + absolutePos(relative).toShortString() + " (relative " + relative.toShortString() + ")");
    }

    /** A creative player in the level (not in the player list), standing at the world spawn. */
    public ServerPlayer makeMockServerPlayerInLevel() {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "test-mock-player"), ClientInformation.createDefault());
        player.setGameMode(GameType.CREATIVE);
        // The player gets no connection and never joins the player list, unlike Minecraft, which
        // gives the mock player an embedded connection and places it through the player list. Here
        // its system messages go nowhere and server-wide broadcasts skip it.
        level.addNewPlayer(player);
        return player;
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos relative) {
        E entity = type.create(level);
        BlockPos pos = absolutePos(relative);
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
        level.addFreshEntity(entity);
        return entity;
    }
}
