/*
 * Registers the network payloads this mod exchanges, pairing each payload type with its stream
 * codec and a handler. Five are client-to-server edits: the security and acceptance policy edits,
 * the partial ticket item entry and address edits, and the filter requester configuration. One is
 * a server-to-client effect for the filter requester. Each lambda passes the decoded payload and
 * its context to the handler object nested in that payload's companion. The payloads cannot be
 * sent or received until `register` has run during the NeoForge payload registration event.
 */
package com.belbezo.createmetalogistics.network

import com.belbezo.createmetalogistics.content.compiler.AcceptancePolicyEditPacket
import com.belbezo.createmetalogistics.content.compiler.SecurityPolicyEditPacket
import com.belbezo.createmetalogistics.content.filterrequester.ConfigureFilterRequesterPacket
import com.belbezo.createmetalogistics.content.filterrequester.FilterRequesterEffectPacket
import com.belbezo.createmetalogistics.content.ticketcrate.AddressEditPacket
import com.belbezo.createmetalogistics.content.ticketcrate.PartialTicketItemEntryEditPacket
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent

object ModPackets {
    fun register(event: RegisterPayloadHandlersEvent) {
        // All payloads below are registered through one registrar created with the version string
        // "1", so they all share that version.
        val registrar = event.registrar("1")

        // Server-bound packets
        registrar.playToServer(
            SecurityPolicyEditPacket.Companion.TYPE,
            SecurityPolicyEditPacket.Companion.STREAM_CODEC
        ) { payload, context ->
            SecurityPolicyEditPacket.Companion.ServerPayloadHandler.handlePacket(
                payload, context
            )
        }

        // The payload goes through `playToServer`, so its handler runs on the receiving server
        // when a client sends the payload.
        registrar.playToServer(
            AcceptancePolicyEditPacket.Companion.TYPE,
            AcceptancePolicyEditPacket.Companion.STREAM_CODEC
        ) { payload, context ->
            AcceptancePolicyEditPacket.Companion.ServerPayloadHandler.handlePacket(
                payload, context
            )
        }

        registrar.playToServer(
            PartialTicketItemEntryEditPacket.Companion.TYPE,
            PartialTicketItemEntryEditPacket.Companion.STREAM_CODEC
        ) { payload, context ->
            PartialTicketItemEntryEditPacket.Companion.ServerPayloadHandler.handlePacket(
                payload, context
            )
        }

        registrar.playToServer(
            AddressEditPacket.Companion.TYPE,
            AddressEditPacket.Companion.STREAM_CODEC
        ) { payload, context ->
            AddressEditPacket.Companion.ServerPayloadHandler.handlePacket(
                payload, context
            )
        }

        registrar.playToServer(
            ConfigureFilterRequesterPacket.Companion.TYPE,
            ConfigureFilterRequesterPacket.Companion.STREAM_CODEC
        ) { payload, context ->
            ConfigureFilterRequesterPacket.Companion.ServerPayloadHandler.handlePacket(
                payload, context
            )
        }

        // This is the only client-bound registration: the server sends it, and the client handler
        // runs when it arrives.
        registrar.playToClient(
            FilterRequesterEffectPacket.Companion.TYPE,
            FilterRequesterEffectPacket.Companion.STREAM_CODEC
        ) { payload, context ->
            FilterRequesterEffectPacket.Companion.ClientPayloadHandler.handlePacket(
                payload, context
            )
        }
    }
}
