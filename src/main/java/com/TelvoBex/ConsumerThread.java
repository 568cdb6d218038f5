/*
 * Polls the game view about every millisecond and calls ConsumerMix whenever the factory index is
 * more than five slots ahead of the consumer index, with the distance wrapping at picMaxCount.
 */
package com.TelvoBex;

public final class ConsumerThread
    implements Runnable
{
    public  boolean running = true;
    CollationGameView gameView;

    int factoryIndex = 0;
    int consumerIndex = 0;
    int filledCount = 0;

    public ConsumerThread(CollationGameView gameView)
    {
        this.gameView = gameView;
    }

    @Override
    public final void run()
    {
        running = true;
        while (running)
        {

            try
            {
                Thread.sleep(1);
            } catch (InterruptedException e)
            {
            }
            factoryIndex = gameView.GetFactoryIndex();
            consumerIndex = gameView.GetConsumerIndex();
            // filledCount is picMaxCount minus the wrapped distance, so the test below means
            // distance > 5. Example with picMaxCount 30: factory 12 and consumer 4 give 8, so
            // ConsumerMix runs; factory 2 and consumer 27 give 5, so it does not.
            if (factoryIndex >= consumerIndex)
            {
                filledCount = gameView.picMaxCount - (factoryIndex - consumerIndex);
            }
            else
            {
                filledCount = gameView.picMaxCount - (factoryIndex + gameView.picMaxCount - consumerIndex);
            }

            if (gameView.picMaxCount - filledCount > 5)
            {
                gameView.ConsumerMix();
            }
        }

    }
}
